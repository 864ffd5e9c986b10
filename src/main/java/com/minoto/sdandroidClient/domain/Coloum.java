/*
 * Holds one table column as the server describes it: title, width, alignment, footer, field type
 * and field name. Being Serializable, columns can be written with Java serialization along with
 * whatever holds them. TableAdapter reads width on a 480px base, and align as "1" centre, "2"
 * right and anything else left.
 */
package com.minoto.sdandroidClient.domain;

import java.io.Serializable;

/**
 * 表格的一列: the server's Column with FieldType, FieldName, Capion (title), Width, Align
 * ("0"/"1"/"2") and Footer.
 */
public class Coloum implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private int width;
	private String align;
	private String footer;
	private String filedType;
	private String fieldName;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public String getFiledType() {
		return filedType;
	}

	public void setFiledType(String filedType) {
		this.filedType = filedType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
}
