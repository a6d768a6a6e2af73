/*
 * Gson target for one page of employee records; total_page and total_data fill the counts, and
 * data fills this page's entries, which stay null when the key is absent.
 */
package com.zalmedor.kitasatu.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmployeeRecords {

	@SerializedName("total_page")
	private int totalPage;

	@SerializedName("total_data")
	private int totalData;

	@SerializedName("data")
	private List<EmployeeRecordsData> data;

	public int getTotalPage(){
		return totalPage;
	}

	public int getTotalData(){
		return totalData;
	}

	public List<EmployeeRecordsData> getData(){
		return data;
	}
}
