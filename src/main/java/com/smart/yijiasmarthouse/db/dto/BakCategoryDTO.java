package com.smart.yijiasmarthouse.db.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups a list of DeviceDTO under one bakCategory string. securDevice holds the list given to the
 * constructor or to setSecurDevice.
 */
public class BakCategoryDTO {

	// 系统安防
	private List<DeviceDTO> securDevice = new ArrayList<DeviceDTO>();
	private String BakCategory;

	public BakCategoryDTO(List<DeviceDTO> securDevice, String bakcategory){
		 
		this.securDevice = securDevice;
		this.BakCategory = bakcategory;
		
	}
	
	/**
	 * @return the securDevice
	 */
	public List<DeviceDTO> getSecurDevice() {
		return securDevice;
	}
	/**
	 * @param securDevice the securDevice to set
	 */
	public void setSecurDevice(List<DeviceDTO> securDevice) {
		this.securDevice = securDevice;
	}
	/**
	 * @return the bakCategory
	 */
	public String getBakCategory() {
		return BakCategory;
	}
	/**
	 * @param bakCategory the bakCategory to set
	 */
	public void setBakCategory(String bakCategory) {
		BakCategory = bakCategory;
	}
	
	
	
	
}
