/*
 * Gathers app-wide constants as implicitly public static final interface fields. They cover string
 * codes that select service operations for bills, deletions, reports and lists, plus connection
 * and version settings, integer direction flags, and widths and heights for table and filter
 * layout. Classes read them by name or by implementing the interface.
 */
package com.minoto.sdandroidClient.global;

public interface GlobalConstant {
	public int DATABASE_VERSION = 3;
	
	public String AppCode = "SMERP";
	
	/**
	 * Bill codes line up by last digit: each 5xx code has a 4xx delete code with the same last two
	 * digits, for example SSalesBillNav 503 and SSalesBillDelete 403. Only four bill types also
	 * have a 3xx code. All of these are strings, so compare them with equals.
	 */
	public String POrderBillNav = "501";
	public String POrderBill = "301";
	public String PPurchaseBillNav = "506";
	public String PPurchaseBill= "304";
	public String PCashPurchaseNav = "507";
	public String SOrderBillNav = "502";
	public String SOrderBill = "302";
	public String SSalesBillNav = "503";
	public String SSalesBill = "303";
	public String SCashSalesNav = "504";
	public String SSalesReturnNav = "505";
	public String PPurchaseReturnNav = "508";
    public String POrderBillDelete = "401";
    public String SOrderBillDelete = "402";
    public String SSalesBillDelete = "403";
    public String SCashSalesDelete = "404";
    public String SSalesReturnDelete = "405";
    public String PPurchaseBillDelete = "406";
    public String PCashPurchaseDelete = "407";
    public String PPurchaseReturnDelete = "408";
    /**
     * Report codes run from 101 to 116 without gaps, while FindBankOutInReport further down uses
     * 126.
     */
    public String POrderReport = "106";
    public String SOrderReport = "105";
    public String CashReport = "101";
    public String ClientAmtReport = "102";
    public String VendorAmtReport = "103";
    public String GoodsQtyReport = "104";
    public String BusinessReport = "107";
    public String SalePerformanceReport = "108";
    public String SaleRankBySalesman = "109";
    public String SaleRankByClient = "110";    
    public String SaleRankByGoods = "111";
    public String ProfitRankBySalesmanReport = "112";
    public String ProfitRankByClientReport = "113";
    public String ProfitRankByGoodsReport = "114";
    public String StoreQtyReport = "115";    
    public String BusinessByShopReport = "116";
    /**
     * List lookup codes use 201 to 212, with GetVendorList holding 201 at the end of the block.
     */
    public String GetClientList = "202";
    public String GetGoodsList = "203";
    public String GetTraderTypeList = "204";
    public String GetGoodsTypeList = "205";
    public String GetUnitList = "206";
    public String GetShopList = "207";
    public String GetStoreList = "208";
    public String DepartmentList = "209";
    public String SalesmanList = "210";
    public String Contact = "211";
    public String FindBankOutInReport = "126";
    public String Account = "212";
    public String GetVendorList = "201";
    
    
    
    /**
     * Register and GetVerifyList are single-digit codes that sit outside the numbered ranges.
     */
    public String Register = "0";
    /**
     * 服务器提供的外网访问地址
     */
    public String REGISTER_ADDRESS = "http://3000.ws.erp-vendor.example/delphi/sdphoneinterface.dll/soap/ISDPhoneInterfaceService";
    
    /**
     * Kept as an int here, while GlobalValue.port is a String.
     */
    public int REGISTER_PORT = 81;
    public String SERVICE_VERSION = "1.40";
    /**
     * Paired flags are told apart by sign: ORDERS -1 against ORDERP 1, and VONDER -1 against
     * CLIENT 1. SALE and ORDERP share the value 1, so the context in which a flag is read must
     * separate them.
     */
    public int ERR = 0;
    public int ORDERS = -1;
    public int ORDERP = 1;
    public int PROFIT = 2;
    public int SALE = 1;
    public int VONDER = -1;
    public int CLIENT = 1;
    
    public String GetVerifyList = "2";
    
    public int My_Chart_CashFlow = 1;
    
    /**
     * Plain integer sizes; most heights in this group share the value 26.
     */
    public int LEFT_TV_WIDTH = 85;
    public int LEFT_TV_HEIGHT = 26;
    public int RIGHT_TV_WIDTH = 133;
    public int RIGHT_TV_HEIGHT = 26;
    public int RIGHT_ET_WIDTH = 133;
    public int RIGHT_ET_HEIGHT = 26;
    public int RIGHT_CB_WIDTH = 30;
    public int RIGHT_CB_HEIGHT = 26;
    public int RIGHT_ET_HEIGHT_NUMBER = 26;
    public int RIGHT_TV_HEIGHT_HIBBEN = 26;
    public int RIGHT_ET_HEIGHT_SELECTOR = 26;
    public int RIGHT_ET_WIDTH_NUMBER = 100;
    public int RIGHT_ET_WIDTH_SELECTOR = 138;
    public int RIGHT_TV_WIDTH_HIBBEN = 40;
    
    public int FillterLetftTitlWidth = 40;
    public int FillterRightTitlWidth1 = 150;
    public int FillterRightTitlWidth2 = 100;
    public int FillterRightTitlWidth3 = 100;
    public int FillterLeftListWidth = 40;
    public int ColumnHeight = 60;
    public int FillterLeftListHeigh = 500;
    
    /**
     * A string code, so compare it with equals.
     */
    public String fillterTableType_Find = "2";
    
    public String CurrentStateData = "1";// 表示已核数据

}
