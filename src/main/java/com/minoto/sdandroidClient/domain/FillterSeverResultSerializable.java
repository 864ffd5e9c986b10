package com.minoto.sdandroidClient.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 筛选查询的结果: the reply's grids and the Params that were sent, handed to a report screen
 * under "Result"/"SeverResult".
 */
public class FillterSeverResultSerializable implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<HashMap<String, List<HashMap<String, String>>>> grid = new ArrayList<HashMap<String, List<HashMap<String, String>>>>();
	private Params param;

	public List<HashMap<String, List<HashMap<String, String>>>> getGrid() {
		return grid;
	}

	public void setGrid(List<HashMap<String, List<HashMap<String, String>>>> grid) {
		this.grid = grid;
	}

	public Params getParam() {
		return param;
	}

	public void setParam(Params param) {
		this.param = param;
	}
}
