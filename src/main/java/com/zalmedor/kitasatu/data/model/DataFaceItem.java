/*
 * Holds one Gson-parsed record of an index number, file name, creation time and path. Missing keys
 * leave 0 or null, and toString lists the fields by their JSON key names.
 */
package com.zalmedor.kitasatu.data.model;

import com.google.gson.annotations.SerializedName;

public class DataFaceItem{

	/**
	 * A missing or null index_nr stays 0, and a value that is not a whole number fails the parse.
	 */
	@SerializedName("index_nr")
	private int indexNr;

	@SerializedName("file_name")
	private String fileName;

	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("full_path")
	private String fullPath;

	public void setIndexNr(int indexNr){
		this.indexNr = indexNr;
	}

	public int getIndexNr(){
		return indexNr;
	}

	public void setFileName(String fileName){
		this.fileName = fileName;
	}

	public String getFileName(){
		return fileName;
	}

	public void setCreatedAt(String createdAt){
		this.createdAt = createdAt;
	}

	public String getCreatedAt(){
		return createdAt;
	}

	public void setFullPath(String fullPath){
		this.fullPath = fullPath;
	}

	public String getFullPath(){
		return fullPath;
	}

	@Override
 	public String toString(){
		return 
			"DataFaceItem{" + 
			"index_nr = '" + indexNr + '\'' + 
			",file_name = '" + fileName + '\'' + 
			",created_at = '" + createdAt + '\'' + 
			",full_path = '" + fullPath + '\'' + 
			"}";
		}
}
