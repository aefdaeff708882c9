/*
 * Carries one device definition for saving: category ID and names, display name, English module
 * name, and three address strings for the command, the state it produces and the reply. It is a
 * plain holder with no logic or checks; each string field starts null and the category ID starts
 * at 0, and all of them are read and written only through the getter and setter pairs.
 * SecurityDeviceDTO declares the same fields and accessors, but the two classes share no code, so
 * a change to one does not reach the other.
 */
package com.smart.yijiasmarthouse.db.dto;

public class SaveDeviceDTO {
    private int _cateId;// 分类ID
    private String _bakCategory;// 二级分类
    private String _cateName;// 所属模块
    private String _Name;// 设备名称
    private String _enName;// 所属模块的英文名称
    private String _SubCateName;// 所属二级模块的中文名称
    private String _fromAddress;// 控制命令波段地址
    private String _toAddress;// 产生状态波段地址
    private String _replyAddress;// 回复状态波段地址

    public String get_SubCateName() {

        return _SubCateName;
    }

    public void set_SubCateName(String _SubCateName) {

        this._SubCateName = _SubCateName;
    }

    public String get_bakCategory() {
        return _bakCategory;
    }

    public void set_bakCategory(String _bakCategory) {
        this._bakCategory = _bakCategory;
    }

    public int get_cateId() {
        return _cateId;
    }

    public void set_cateId(int _cateId) {
        this._cateId = _cateId;
    }

    public String get_cateName() {
        return _cateName;
    }

    public void set_cateName(String _cateName) {
        this._cateName = _cateName;
    }

    public String get_Name() {
        return _Name;
    }

    public void set_Name(String _Name) {
        this._Name = _Name;
    }

    public String get_enName() {
        return _enName;
    }

    public void set_enName(String _enName) {
        this._enName = _enName;
    }

    public String get_fromAddress() {
        return _fromAddress;
    }

    public void set_fromAddress(String _fromAddress) {
        this._fromAddress = _fromAddress;
    }

    public String get_toAddress() {
        return _toAddress;
    }

    public void set_toAddress(String _toAddress) {
        this._toAddress = _toAddress;
    }

    public String get_replyAddress() {
        return _replyAddress;
    }

    public void set_replyAddress(String _replyAddress) {
        this._replyAddress = _replyAddress;
    }

}
