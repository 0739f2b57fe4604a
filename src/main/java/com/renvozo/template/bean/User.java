/*
 * Room entity for one row of the USER table, keyed by a Long id, with one column for each profile
 * field. Room builds rows through the twelve-argument constructor, because the other two carry
 * @Ignore. Every field is a boxed or String type, so any column can be null. Birthday is kept as
 * text, and gender and the country, province and city fields are plain Integer values with no
 * conversion in this class.
 */
package com.renvozo.template.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "USER")
public class User extends BaseBean {

    /**
     * Boxed Long primary key; no autoGenerate is set, so callers supply the id.
     */
    @PrimaryKey
    @ColumnInfo(name = "ID")
    private Long id;

    @ColumnInfo(name = "NAME")
    private String name;

    @ColumnInfo(name = "REAL_NAME")
    private String realName;

    @ColumnInfo(name = "AVATAR")
    private String avatar;

    @ColumnInfo(name = "BIRTHDAY")
    private String birthday;

    @ColumnInfo(name = "GENDER")
    private Integer gender;

    @ColumnInfo(name = "COUNTRY_ID")
    private Integer countryId;

    @ColumnInfo(name = "PROVINCE_ID")
    private Integer provinceId;

    @ColumnInfo(name = "CITY_ID")
    private Integer cityId;

    @ColumnInfo(name = "ACCOUNT")
    private String account;

    @ColumnInfo(name = "PHONE")
    private String phone;

    @ColumnInfo(name = "EMAIL")
    private String email;


    /**
     * Leaves every field null; callers fill it through the setters.
     */
    @Ignore
    public User() {};

    /**
     * Sets only the id and leaves every other column null, for example to name a row by its key
     * alone.
     */
    @Ignore
    public User(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned in declaration order, so a caller must pass them in exactly this
     * order; two swapped String arguments such as phone and email would compile and be stored in
     * the wrong columns.
     */
    public User(Long id, String name, String realName, String avatar, String birthday, Integer gender, Integer countryId, Integer provinceId, Integer cityId, String account, String phone, String email) {
        this.id = id;
        this.name = name;
        this.realName = realName;
        this.avatar = avatar;
        this.birthday = birthday;
        this.gender = gender;
        this.countryId = countryId;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.account = account;
        this.phone = phone;
        this.email = email;
    }


    public String getAccount() {
        return account;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public Integer getCityId() {
        return cityId;
    }

    public Integer getCountryId() {
        return countryId;
    }

    public String getEmail() {
        return email;
    }

    public Integer getGender() {
        return gender;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getProvinceId() {
        return provinceId;
    }

    public String getRealName() {
        return realName;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvinceId(Integer provinceId) {
        this.provinceId = provinceId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

}
