/*
 * Holds one entry of the data_menu_app list that DataUser carries. Gson fills it by writing each
 * JSON key named in @SerializedName straight into the matching private field. The setters and
 * getters only copy single values in and out. The allow_* and is_ready_on_android values stay raw
 * ints with no conversion or range check.
 */
package com.zalmedor.kitasatu.data.model;

import com.google.gson.annotations.SerializedName;

public class DataMenuAppItem{

	/**
	 * Int flags missing from the JSON stay at the int default: {"menu_app_id": 5, "allow_view": 1}
	 * gives getAllowView() 1, getAllowEdit() 0 and getMenuAppName() null, so a 0 cannot be told
	 * apart from an absent key.
	 */
	@SerializedName("allow_edit")
	private int allowEdit;

	@SerializedName("menu_app_initial")
	private String menuAppInitial;

	@SerializedName("allow_delete")
	private int allowDelete;

	@SerializedName("menu_app_id")
	private int menuAppId;

	@SerializedName("description")
	private String description;

	@SerializedName("menu_app_name")
	private String menuAppName;

	@SerializedName("allow_add")
	private int allowAdd;

	@SerializedName("allow_view")
	private int allowView;

	@SerializedName("is_ready_on_android")
	private int isReadyOnAndroid;

	public void setAllowEdit(int allowEdit){
		this.allowEdit = allowEdit;
	}

	public int getAllowEdit(){
		return allowEdit;
	}

	public void setMenuAppInitial(String menuAppInitial){
		this.menuAppInitial = menuAppInitial;
	}

	public String getMenuAppInitial(){
		return menuAppInitial;
	}

	public void setAllowDelete(int allowDelete){
		this.allowDelete = allowDelete;
	}

	public int getAllowDelete(){
		return allowDelete;
	}

	public void setMenuAppId(int menuAppId){
		this.menuAppId = menuAppId;
	}

	public int getMenuAppId(){
		return menuAppId;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public String getDescription(){
		return description;
	}

	public void setMenuAppName(String menuAppName){
		this.menuAppName = menuAppName;
	}

	public String getMenuAppName(){
		return menuAppName;
	}

	public void setAllowAdd(int allowAdd){
		this.allowAdd = allowAdd;
	}

	public int getAllowAdd(){
		return allowAdd;
	}

	public void setAllowView(int allowView){
		this.allowView = allowView;
	}

	public int getAllowView(){
		return allowView;
	}

	public void setIsReadyOnAndroid(int isReadyOnAndroid){
		this.isReadyOnAndroid = isReadyOnAndroid;
	}

	public int getIsReadyOnAndroid(){
		return isReadyOnAndroid;
	}

	@Override
 	public String toString(){
		// Lists fields in declaration order under their JSON key names, each value in single
		// quotes, with commas and no spaces between them; menuAppId 5 prints as ",menu_app_id =
		// '5'" and a null description as ",description = 'null'".
		return 
			"DataMenuAppItem{" + 
			"allow_edit = '" + allowEdit + '\'' + 
			",menu_app_initial = '" + menuAppInitial + '\'' + 
			",allow_delete = '" + allowDelete + '\'' + 
			",menu_app_id = '" + menuAppId + '\'' + 
			",description = '" + description + '\'' + 
			",menu_app_name = '" + menuAppName + '\'' + 
			",allow_add = '" + allowAdd + '\'' + 
			",allow_view = '" + allowView + '\'' + 
			",is_ready_on_android = '" + isReadyOnAndroid + '\'' + 
			"}";
		}
}
