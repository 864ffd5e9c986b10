/*
 * Shows one server grid as a split table above or beside a scrolling bar chart. onCreate takes the
 * serialized result from the launching Intent, keeps the first grid's column configs and records,
 * copies the records into result and derives the chart's axis limits, then calls setMyContentView.
 * That method builds the fixed left column from the first column config, builds the right-hand
 * columns, headers and footers from the rest, and draws one bar per record from its Field1 label
 * and Field2 value. Scrolling the table's lower area redraws the chart shifted by the number of
 * whole rows scrolled, and the filter button opens the filter screen with the current filter
 * values.
 */
package com.minoto.sdandroidClient.chart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.ScreenUtils;
import com.minoto.sdandroidClient.adapters.TableAdapter;
import com.minoto.sdandroidClient.chart.fillter.FillterConditions;
import com.minoto.sdandroidClient.domain.Coloum;
import com.minoto.sdandroidClient.domain.FillterSeverResultSerializable;
import com.minoto.sdandroidClient.domain.Title;
import com.minoto.sdandroidClient.widget.LazyScrollView;
import com.minoto.sdandroidClient.widget.SDListView;
import com.minoto.sdandroidClient.widget.SDTableView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 抽象BarChartActivity
 */

public abstract class BaseChartPillerActivity extends Activity implements
		View.OnClickListener {
	
	/**
	 * Deserialized server response; onCreate reads its first grid, and onClick reads its filter
	 * config.
	 */
	private FillterSeverResultSerializable serverResult;
	// 所有列配置
	private List<Coloum> columnList = null;
	// 表名
	private String tableNameStr = "";

	/**
	 * Context passed into setMyContentView; it is used for view creation, the chart and the filter
	 * Intent.
	 */
	private Context mainActivity;
	
	// 筛选的表名称
	private String fillterTableType = null;

	// header和footer数据
	private List<HashMap<String, String>> columnData = null;

	private List<HashMap<String, String>> groupData = null;
	
	/**
	 * Working copy of the records that both the table adapters and the chart read.
	 */
	private List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
	/**
	 * Integer-truncated Field2 values collected by getBarChartMax to find the largest bar.
	 */
	private ArrayList<Integer> amount = new ArrayList<Integer>();

	/**
	 * Target positions for the right adapter's Field1..FieldN keys; getColumnIds fills it.
	 */
	private int[] to;

	/**
	 * Row height in pixels, shared by the table rows and by the scroll-to-row conversion in
	 * onScroll.
	 */
	private int height;

	private Title leftTitle;

	private TableAdapter leftAdapter;

	private TableAdapter rightAdapter;

	private int leftWidth;

	private Title title;
	
	private int size;

	private TextView tableNameTV;

	private Button returnBtn;

	private Button fillterBtn;

	private int maxX;

	private int maxY;

	private int minY;

	/**
	 * Most recently created instance, so finishActivity can close it from another screen.
	 */
	private static Activity instance;

	private LinearLayout barchartLayout;

	private SDTableView table;
	// BodyView是否显示
	private boolean isBottomVisible;

	private int contentViewLayout;
	/**
	 * 根据筛选关闭此界面
	 */
	public static void finishActivity() {
		// Does nothing if no instance has been created yet.
		if (instance != null)
			instance.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置没有标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Set before layout so finishActivity can reach this screen as soon as it exists.
		instance = this;
		
		// 动态配置数据
		Bundle bundle = this.getIntent().getBundleExtra("Result");
		serverResult = (FillterSeverResultSerializable) bundle
				.getSerializable("SeverResult");

		// Only the first grid is used; its "Columns" entry holds the column configs, and "Records"
		// holds the rows.
		columnData = serverResult.getGrid().get(0).get("Columns");
	
		groupData = serverResult.getGrid().get(0).get("Records");
		
		// Missing sections become empty lists, so the later size checks and loops run zero times
		// instead of failing.
		if(groupData==null){
			groupData = new ArrayList<HashMap<String,String>>();
		}

		if(columnData==null)
			columnData = new ArrayList<HashMap<String, String>>();
		
		// Must run before setMyContentView, because the adapters and the chart read result and the
		// axis limits.
		copyList();
		// These fields still hold their initial values here (0, "", null, false, null), so an
		// override of setMyContentView supplies the real layout, name, context and table type.
		setMyContentView(contentViewLayout, tableNameStr, mainActivity, isBottomVisible, fillterTableType);
	}

	/**
	 * 复制记录数据并计算图表范围
	 */
	private void copyList() {
		for (int i = 0; i < groupData.size(); i++) {
			result.add(groupData.get(i));
		}
		getBarChartMax();
	}

	/**
	 * 设置ContentView视图
	 */
	
	protected void setMyContentView(int contentViewLayout, String tableNameStr,
			Context mainActivity, boolean isBottomVisible,String fillterTableType) {
		this.setContentView(contentViewLayout);
		if (ScreenUtils.isTablet(this)) { // 平板
			// Rows are 25dip tall on phones and twice that on tablets.
			height = ScreenUtils.getDIP2PX(25, mainActivity)*2;
		} else { // 手机
			height = ScreenUtils.getDIP2PX(25, mainActivity);
		}
		barchartLayout = (LinearLayout) this.findViewById(R.id.barchartlayout);
		this.mainActivity = mainActivity;
		this.fillterTableType = fillterTableType;
		this.tableNameStr = tableNameStr;
		tableNameTV = (TextView) this.findViewById(R.id.chart_tableName);
		tableNameTV.setText(tableNameStr);
		returnBtn = (Button) this.findViewById(R.id.chart_return);
		fillterBtn = (Button) this.findViewById(R.id.chart_fillter);
		returnBtn.setOnClickListener(this);
		fillterBtn.setOnClickListener(this);

		table = (SDTableView) this.findViewById(R.id.table);
		/**
		 * 解析列配置
		 */
		getTitles();

		leftTitle = new Title();
		List<Coloum> list = new ArrayList<Coloum>();
		Coloum column = new Coloum();
		// columnList has one entry per columnData entry, so this guard also keeps get(0) in range.
		if (columnData.size() > 0) {
			column.setTitle(columnList.get(0).getTitle());
			column.setWidth(columnList.get(0).getWidth());
			column.setFiledType(columnList.get(0).getFiledType());
			column.setFieldName(columnList.get(0).getFieldName());
			column.setAlign(columnList.get(0).getAlign());
		}
		list.add(column);
		leftTitle.setList(list);
		if (columnList.size() > 0) {
			table.setLeftBottom(columnList.get(0).getFooter(), columnList
					.get(0).getWidth());
			leftWidth = columnList.get(0).getWidth();
			table.setLeftTitle(columnList.get(0).getTitle(), leftWidth);
		}

		// The left list shows only each record's Field0.
		if ((leftTitle.getList().size() > 0) & (result.size() > 0)) {
			leftAdapter = new TableAdapter(this, result,
					new String[] { "Field0" }, new int[1],
					leftTitle, height);
			table.setLeftContent(leftAdapter);
		}

		// Ties the right title and footer rows to the horizontal scroll of the right content.
		table.getRightLayout().setScrollView(
				new View[] { table.getRightTitle(),
						table.getRightBottom() });
		to = getColumnIds();

		LinearLayout titleRow = new LinearLayout(mainActivity);
		titleRow.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(height,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		titleRow.setLayoutParams(lp);
		LinearLayout footerRow = new LinearLayout(mainActivity);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(height,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp1.gravity = Gravity.CENTER_VERTICAL;
		footerRow.setLayoutParams(lp1);

		SDListView leftList = table.getLeftContent();

		// Sizes the list to all rows plus dividers, so it never scrolls on its own and the outer
		// scroll view moves it. For example, 10 rows of 50px with 1px dividers gives 510px.
		leftList.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils
				.getRealItemWidth(this, leftWidth), leftList.getCount()
				* height + leftList.getCount()
				* (leftList.getDividerHeight())));
		// getTitles leaves title null when the grid has no columns.
		if (title != null && title.getList().size() > 0) {
			// The first column already sits in the fixed left column, so it is moved to the end
			// and the loop stops one short. For example, columns A,B,C become B,C,A, and only B
			// and C are built.
			Coloum c = title.getList().remove(0);
			title.getList().add(title.getList().size(), c);
			for (int i = 0; i < title.getList().size() - 1; i++) {
				TextView tv = new TextView(this);
				tv.setWidth(ScreenUtils.getRealItemWidth(this, title.getList()
						.get(i).getWidth()));
				tv.setText(title.getList().get(i).getTitle());
				tv.setTextSize(ScreenUtils.getTextSize4TableByResolution(this,
						16));
				tv.setPadding(2, 0, 5, 0);
				// Align 0 is left, 1 is centred and 2 is right; any other number leaves the
				// default gravity.
				if (Integer.parseInt(title.getList().get(i).getAlign()) == 0) {
					tv.setGravity(Gravity.LEFT);
				} else if (Integer.parseInt(title.getList().get(i).getAlign()) == 1) {
					tv.setGravity(Gravity.CENTER);
				} else if (Integer.parseInt(title.getList().get(i).getAlign()) == 2) {
					tv.setGravity(Gravity.RIGHT);
				}
				titleRow.addView(tv);
				TextView footerTv = new TextView(this);
				// Footer views get ids 100, 101, … in column order.
				footerTv.setId(100 + i);
				footerTv.setWidth(ScreenUtils.getRealItemWidth(this, title.getList()
						.get(i).getWidth()));
				footerTv.setText(title.getList().get(i).getFooter());
				footerTv.setTextSize(ScreenUtils.getTextSize4TableByResolution(this,
						16));
				footerTv.setPadding(2, 0, 5, 0);
				if (Integer.parseInt(title.getList().get(i).getAlign()) == 0) {
					footerTv.setGravity(Gravity.LEFT);
				} else if (Integer.parseInt(title.getList().get(i).getAlign()) == 1) {
					footerTv.setGravity(Gravity.CENTER);
				} else if (Integer.parseInt(title.getList().get(i).getAlign()) == 2) {
					footerTv.setGravity(Gravity.RIGHT);
				}
				footerRow.addView(footerTv);
			}
		}
		table.setRightTitle(titleRow);
		table.setRightBottom(footerRow);

		// Hides the bottom row, whatever isBottomVisible holds.
		table.setBottomVisiable(false);

		if (result.size() > 0) {
			// The key count of the first record decides how many FieldN keys the right side shows,
			// from Field1 to Field(keySize-1).
			int keySize = result.get(0).keySet().size();
			if (keySize > 1) {
				String from[] = new String[keySize - 1];

				for (int j = 1; j < keySize; j++) {
					from[j - 1] = ("Field" + j).trim();
				}
				rightAdapter = new TableAdapter(this, result, from, to, title,
						height);
				table.setRightContent(rightAdapter);

			}
		}

		SDListView rightList = table.getRightContent();

		rightList.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, rightList.getCount()
						* height
						+ (table.getRightContent().getCount() * rightList
								.getDividerHeight())));
		// The first draw starts at 0.5, so the x range is 0 to 10.5.
		setBarChart(mainActivity, 0.5f);
		
		table.getBelowLayout().setOnScrollListener(new LazyScrollView.OnScrollListener() {

			@Override
			public void onTop() {

			}

			// Integer division gives whole rows scrolled. For example, scrollY 120 with height 50
			// gives 2, so the chart spans 1.5 to 12.
			@Override
			public void onScroll(int scrollX, int scrollY, int oldl, int oldt) {
				// 按滚动过的整行数平移图表
				setBarChart(mainActivity, scrollY / height);
			}

			@Override
			public void onBottom() {

			}
		});
	}

	/**
	 * Records without Field2 are skipped. Values are parsed as float and truncated toward zero.
	 */
	private void getBarChartMax() {
		for (int i = 0; i < result.size(); i++) {
			if (result.get(i).get("Field2") != null) {
				Integer integer = (int) Float.parseFloat(result.get(i).get(
						"Field2"));
				amount.add(integer);
			}
		}
		// If no record has Field2, maxY and maxX keep their earlier values, 0 on the first run.
		if ((amount != null) && (amount.size() > 0)) {
			maxY = Collections.max(amount);
			// Adds headroom above the tallest bar. For example, 850 becomes 900 and 5000 becomes
			// 5200. Because the first matching branch wins, 1000 gets +50, and values above 100000
			// get no padding.
			if (maxY < 100) {
				maxY += 30;
			} else if ((maxY >= 100) & (maxY <= 1000)) {
				maxY += 50;
			} else if ((maxY >= 1000) & (maxY <= 10000)) {
				maxY += 200;
			} else if ((maxY >= 10000) & (maxY <= 100000)) {
				maxY += 2000;
			}
			minY = 0;
			// X 轴最大值比数据个数大一
			maxX = (result.size() + 1);
		}
	}

	/**
	 * 创建柱状图并放入图表布局
	 * 
	 * @param mainActivity
	 * @param minX X 轴起始位置
	 */
	private void setBarChart(Context mainActivity, float minX) {
		GraphicalView mChartView = ChartFactory.getBarChartView(mainActivity,
				getDataset(), getRenderer(minX),BarChart.Type.DEFAULT);
		// Each call replaces the previous chart view, so scrolling redraws instead of stacking
		// charts.
		barchartLayout.removeAllViews();
		if(mChartView!=null)
		{
			barchartLayout.addView(mChartView);
		}
	}
	/**
	 * 分类数据的创建
	 * 
	 * @return
	 */
	private XYMultipleSeriesDataset getDataset() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		CategorySeries series = new CategorySeries("Chart");
		// A record without Field2 gets a bar of 0, so each bar stays under its label.
		for (int i = 0; i < result.size(); i++) {
			series.add(result.get(i).get("Field1"), result.get(i).get("Field2") == null ? 0
					: Double.parseDouble(result.get(i).get("Field2")));
		}
		// The series places its bars at x positions 1 to n, which match the text labels that
		// setChart adds at i + 1.
		dataset.addSeries(series.toXYSeries());
		return dataset;
	}

	/**
	 * 分类渲染器的创建
	 * 
	 * @return
	 */
	private XYMultipleSeriesRenderer getRenderer(float minX) {
		XYMultipleSeriesRenderer render = new XYMultipleSeriesRenderer();

		XYSeriesRenderer rend = new XYSeriesRenderer();
		rend.setColor(Color.GREEN);
		rend.setFillBelowLine(true); // 是否填充矩阵
		rend.setChartValuesTextAlign(Paint.Align.CENTER);// 数值文字居中
		rend.setChartValuesTextSize(12);
		rend.setDisplayChartValues(true);// 是否显示图表的数值
		render.addSeriesRenderer(rend);
		setChart(render, minX);
		return render;
	}

	/**
	 * 
	 * 设置图表样式 必须调用
	 */
	public void setChart(XYMultipleSeriesRenderer render, float minX) {
		// Recomputes maxY and maxX before they are applied to the axes and pan limits.
		getBarChartMax();
		render.setYAxisMin(0);
		render.setYAxisMax(maxY);
		// Shows about ten categories starting half a bar before minX.
		render.setXAxisMin(minX + (-0.5));
		render.setXAxisMax(minX + 10);

		render.setYLabels(10);
		render.setBackgroundColor(Color.BLACK);
		render.setLabelsTextSize(15);
		render.setYLabelsAlign(Paint.Align.LEFT);
		render.setApplyBackgroundColor(true);
		render.setMargins(new int[] { 20, 2, 40, 0 });
		render.setMarginsColor(Color.BLACK);
		// Panning is limited to x from -0.5 to maxX and to y from minY to maxY.
		render.setPanLimits(new double[] { -0.5,
				maxX, minY, maxY });
		render.setAntialiasing(true);
		render.setShowLegend(false);
		render.setShowLabels(true);
		render.setGridColor(Color.TRANSPARENT);
		render.setXLabelsAngle(-35);
		render.setLabelsTextSize(16);
		render.setBarSpacing(0.5);// 柱间距
		render.setZoomEnabled(false, false);
		render.setLabelsColor(Color.WHITE);
		// Zero numeric x labels, so only the record names added below appear on the x axis.
		render.setXLabels(0);
		render.setXLabelsAlign(Paint.Align.CENTER);
		for (int i = 0; i < result.size(); i++) {
			render.addXTextLabel(i + 1, result.get(i).get("Field1"));
		}
	}

	private void getTitles() {
		columnList = new ArrayList<Coloum>();
		size = columnData.size();
		// title stays null when there are no column configs.
		if (size > 0) {
			title = new Title();
			for (int i = 0; i < size; i++) {
				Map<String, String> map = columnData.get(i);
				Coloum column = new Coloum();

				String Capion = map.get("Capion");// 名字
				String width = map.get("Width");// 宽度
				String align = map.get("Align");// 对齐方式
				String footer = map.get("Footer");// 表底
				String filedType = map.get("FiledType");// 数据类型

				if (Capion == null)
					Capion = "";
				if (width == null)
					width = "";

				// Blank width is treated as 0 so parseInt does not fail, and a missing or blank
				// align as 0 (left); other fields may stay null.
				if (width.trim().equals(""))
					width = "0";
				if (align == null || align.trim().equals(""))
					align = "0";

				column.setWidth(Integer.parseInt(width));
				column.setTitle(Capion);
				column.setAlign(align);
				column.setFooter(footer);
				column.setFiledType(filedType);
				columnList.add(column);
			}
			title.setList(columnList);
		}
	}

	/**
	 * 返回右侧各列显示的位置
	 * 
	 * @return
	 */
	private int[] getColumnIds() {
		// Right-hand columns use positions 0 to size-2. For example, size 4 gives {0,1,2}, and
		// size 1 or 0 gives an empty array.
		if (size > 1) {
			to = new int[size - 1];
			for (int i = 0; i < size - 1; i++) {
				to[i] = i;
			}
			return to;
		} else
			return new int[] {};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chart_return:
			this.finish();
			break;
		case R.id.chart_fillter:
			Intent intent = new Intent(mainActivity, FillterConditions.class);
			// The filter screen gets the table type, the table name, and each filter field's
			// current value keyed by FieldName.
			intent.putExtra("isFirst", true);
			intent.putExtra("fillterTableType", fillterTableType);
			intent.putExtra("BillName", tableNameStr);
			if (serverResult.getParam() != null
					&& serverResult.getParam().getFilterConfig() != null) {
				for (HashMap<String, String> c : serverResult.getParam()
						.getFilterConfig()) {
					intent.putExtra(c.get("FieldName").toString(), c.get(
							"Value").toString());
					// A non-blank Condition is also passed, under FieldName + "_name".
					if (c.get("Condition") != null
							&& !c.get("Condition").trim().equals("")) {
						intent.putExtra(c.get("FieldName").toString() + "_name",
								c.get("Condition").toString());
					}
				}
			}
			startActivity(intent);
			break;
		}

	}
}
