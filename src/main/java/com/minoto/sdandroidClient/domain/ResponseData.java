/*
 * Holds one service response as loosely typed string maps and lists, and carries it between
 * Android components through a Parcel. Callers fill fields with setters and read them with
 * getters; nothing is checked or derived. writeToParcel and CREATOR.createFromParcel walk the
 * fields in one fixed order, so the two must always be changed together.
 */
package com.minoto.sdandroidClient.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponseData implements Parcelable {
    /**
     * Parceled as a single Serializable object, so every element placed in the array must itself
     * be serializable or writing the parcel fails.
     */
    private Object[] module;  
    private String ErrorMSG;
    private String serviceVersion;
    private String fieldCount;
    private String recordCount;
    private List<HashMap<String,String>> columns;
    private List<HashMap<String,String>> record;
    /**
     * Maps a key to a list of row maps; it is parceled with writeMap and rebuilt into a fresh
     * HashMap on read.
     */
    private HashMap<String,List<HashMap<String,String>>> filterConfig;
    private List<HashMap<String,String>> billTypes;
    private Map<String,String> params;
    private String master;
	private Map<String,String> masterData;
    private List<HashMap<String,String>> detialData;
    private List<HashMap<String,List<HashMap<String,String>>>> grid;
    private List<String> gridTitle;
    /**
     * The only primitive field; it is parceled with writeInt and stays 0 unless set.
     */
    private int checkState;
    
	public List<String> getGridTitle() {
		return gridTitle;
	}
	public void setGridTitle(List<String> gridTitle) {
		this.gridTitle = gridTitle;
	}
	public int getCheckState() {
		return checkState;
	}
	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}
	public List<HashMap<String, List<HashMap<String, String>>>> getGrid() {
		return grid;
	}
	public void setGrid(List<HashMap<String, List<HashMap<String, String>>>> grid) {
		this.grid = grid;
	}
	public Object[] getModule() {
		return module;
	}
	public void setModule(Object[] module) {
		this.module = module;
	}
	public Map<String, String> getMasterData() {
		return masterData;
	}
	public void setMasterData(Map<String, String> masterData) {
		this.masterData = masterData;
	}
	public List<HashMap<String, String>> getDetialData() {
		return detialData;
	}
	public void setDetialData(List<HashMap<String, String>> detialData) {
		this.detialData = detialData;
	}
	public String getMaster() {
		return master;
	}
	public void setMaster(String master) {
		this.master = master;
	}
	public Map<String, String> getParams() {
		return params;
	}
	public void setParams(Map<String, String> params) {
		this.params = params;
	}
	public List<HashMap<String, String>> getColumns() {
		return columns;
	}
	public void setColumns(List<HashMap<String, String>> columns) {
		this.columns = columns;
	}
	public String getServiceVersion() {
		return serviceVersion;
	}
	public void setServiceVersion(String serviceVersion) {
		this.serviceVersion = serviceVersion;
	}
	public String getErrorMSG() {
		return ErrorMSG;
	}
	public void setErrorMSG(String errorMSG) {
		ErrorMSG = errorMSG;
	}
	public String getFieldCount() {
		return fieldCount;
	}
	public void setFieldCount(String fieldCount) {
		this.fieldCount = fieldCount;
	}
	public String getRecordCount() {
		return recordCount;
	}
	public void setRecordCount(String recordCount) {
		this.recordCount = recordCount;
	}
	public List<HashMap<String, String>> getRecord() {
		return record;
	}
	public void setRecord(List<HashMap<String, String>> record) {
		this.record = record;
	}
	public HashMap<String, List<HashMap<String, String>>> getFilterConfig() {
		return filterConfig;
	}
	public void setFilterConfig(HashMap<String, List<HashMap<String, String>>> filterConfig) {
		this.filterConfig = filterConfig;
	}
	public List<HashMap<String, String>> getBillTypes() {
		return billTypes;
	}
	public void setBillTypes(List<HashMap<String, String>> billTypes) {
		this.billTypes = billTypes;
	}
	/**
	 * Returns 0 because no field is a file descriptor that needs special marshalling.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes all sixteen fields in sequence; a Parcel stores no field names, so reading back
	 * depends purely on position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.serviceVersion);
		dest.writeString(this.ErrorMSG);
		dest.writeString(this.fieldCount);
		dest.writeString(this.recordCount);
		dest.writeList(this.record);
		dest.writeList(this.columns);
		dest.writeMap(this.params);
		dest.writeMap(this.filterConfig);
		dest.writeList(this.billTypes);
		dest.writeString(this.master);
		// Uses Java serialization, so the reader gets a new array and has to cast it back to
		// Object[].
		dest.writeSerializable(this.module);
		dest.writeList(this.grid);
		dest.writeInt(this.checkState);
		dest.writeList(this.gridTitle);
		dest.writeMap(this.masterData);
		dest.writeList(this.detialData);
	}
	
	/**
	 * The static CREATOR field is what the Parcelable contract uses to rebuild instances and
	 * arrays of them.
	 */
	public static final Parcelable.Creator<ResponseData> CREATOR = new Creator<ResponseData>() {  
        public ResponseData[] newArray(int size) {  
            return new ResponseData[size];  
        }  
         
        // Reads in exactly the write order; swapping two reads would put values into the wrong
        // fields or fail on a type mismatch.
        public ResponseData createFromParcel(Parcel source) {  
        	ResponseData data = new ResponseData();  
        	data.serviceVersion= source.readString();  
        	data.ErrorMSG= source.readString();  
        	data.fieldCount= source.readString();  
        	data.recordCount= source.readString();  
        	// Each collection is allocated first and then filled in place by readList or readMap,
        	// so these fields are non-null after unparceling.
        	data.record = new ArrayList<HashMap<String,String>>();
        	// The creator's own class loader is passed so that nested HashMap and String values
        	// can be resolved.
        	source.readList(data.record, this.getClass().getClassLoader());
        	data.columns = new ArrayList<HashMap<String,String>>();
        	source.readList(data.columns, this.getClass().getClassLoader());
        	data.params = new HashMap<String, String>();
        	source.readMap(data.params, this.getClass().getClassLoader());
        	data.filterConfig = new HashMap<String, List<HashMap<String,String>>>();
        	source.readMap(data.filterConfig, this.getClass().getClassLoader());
        	data.billTypes = new ArrayList<HashMap<String,String>>();
        	source.readList(data.billTypes, this.getClass().getClassLoader());
        	data.master = source.readString();
        	data.module = (Object[]) source.readSerializable();
        	data.grid = new ArrayList<HashMap<String,List<HashMap<String,String>>>>();
        	source.readList(data.grid, this.getClass().getClassLoader());
        	data.checkState = source.readInt();
        	data.gridTitle = new ArrayList<String>();
        	// Goes through the getter, which returns the list assigned on the line above.
        	source.readList(data.getGridTitle(), this.getClass().getClassLoader());
        	// These two read back as null when they were written null.
        	data.masterData = source.readHashMap(this.getClass().getClassLoader());
        	data.detialData = source.readArrayList(this.getClass().getClassLoader());
        	return data;   
        }  
    };
    
    @Override
	public String toString() {
		// Prints only module; every other field is left out of the string.
		return "ResponseData [module=" + Arrays.toString(module) + "]";
	}
}
