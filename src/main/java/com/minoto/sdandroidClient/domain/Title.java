/*
 * Wraps a serializable list of Coloum objects behind a getter and setter, with a fixed
 * serialVersionUID of 1.
 */
package com.minoto.sdandroidClient.domain;

import java.io.Serializable;
import java.util.List;

public class Title implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<Coloum> list;

	public List<Coloum> getList() {
		return list;
	}

	public void setList(List<Coloum> list) {
		this.list = list;
	}
	
	
}
