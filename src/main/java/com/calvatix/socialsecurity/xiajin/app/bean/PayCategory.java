/*
 * Holds one payment grade option with its amounts: the payment amount, the net amount, the subsidy
 * total and the subsidy shares at five administrative levels. Jackson creates it through the
 * no-argument constructor and fills it from JSON. It implements Parcelable, so it can travel in an
 * Intent or Bundle. writeToParcel and the Parcel constructor handle the same twelve fields, and
 * CREATOR is what Android calls to rebuild an instance.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

/**
 * 缴费栏目信息 json
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayCategory implements Parcelable {

    // 缴费等级 Id
    private Long gradeId;
    // 主键 Id
    private Long id;
    // 基数主键ID
    private Long basicId;
    // 缴费等级
    private String payGrade;
    // 省级补贴金额
    private BigDecimal subsidyProvince;
    // 市级补贴金额
    private BigDecimal subsidyCity;
    // 县级补贴金额
    private BigDecimal subsidyCounty;
    // 乡镇补贴金额
    private BigDecimal subsidyTown;
    // 行政村级补贴金额
    private BigDecimal subsidyVillage;
    // 缴费额度
    private BigDecimal payMoney;
    // 实际缴纳金额
    private BigDecimal netAmount;
    // 补贴金额
    private BigDecimal subsidyAmount;

    /**
     * Declaring the Parcel constructor removes Java's default constructor, so this one is what
     * lets Jackson create the object before filling its fields.
     */
    public PayCategory() {

    }

    /**
     * gradeId has no setter; with Jackson's default settings, this getter still lets the private
     * field be filled from JSON.
     */
    public Long getGradeId() {
        return gradeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBasicId() {
        return basicId;
    }

    public void setBasicId(Long basicId) {
        this.basicId = basicId;
    }

    public String getPayGrade() {
        return payGrade;
    }

    public void setPayGrade(String payGrade) {
        this.payGrade = payGrade;
    }

    public BigDecimal getSubsidyProvince() {
        return subsidyProvince;
    }

    public void setSubsidyProvince(BigDecimal subsidyProvince) {
        this.subsidyProvince = subsidyProvince;
    }

    public BigDecimal getSubsidyCity() {
        return subsidyCity;
    }

    public void setSubsidyCity(BigDecimal subsidyCity) {
        this.subsidyCity = subsidyCity;
    }

    public BigDecimal getSubsidyCounty() {
        return subsidyCounty;
    }

    public void setSubsidyCounty(BigDecimal subsidyCounty) {
        this.subsidyCounty = subsidyCounty;
    }

    public BigDecimal getSubsidyTown() {
        return subsidyTown;
    }

    public void setSubsidyTown(BigDecimal subsidyTown) {
        this.subsidyTown = subsidyTown;
    }

    public BigDecimal getSubsidyVillage() {
        return subsidyVillage;
    }

    public void setSubsidyVillage(BigDecimal subsidyVillage) {
        this.subsidyVillage = subsidyVillage;
    }

    public BigDecimal getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(BigDecimal payMoney) {
        this.payMoney = payMoney;
    }

    public BigDecimal getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(BigDecimal netAmount) {
        this.netAmount = netAmount;
    }

    public BigDecimal getSubsidyAmount() {
        return subsidyAmount;
    }

    public void setSubsidyAmount(BigDecimal subsidyAmount) {
        this.subsidyAmount = subsidyAmount;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with the Long, so a null id survives the round trip and
        // reads back as null rather than 0.
        dest.writeValue(this.id);
        dest.writeValue(this.basicId);
        dest.writeString(this.payGrade);
        // BigDecimal goes through Java serialization, which keeps both value and scale, so 120.50
        // comes back as 120.50, not 120.5. A null amount is written as null.
        dest.writeSerializable(this.subsidyProvince);
        dest.writeSerializable(this.subsidyCity);
        dest.writeSerializable(this.subsidyCounty);
        dest.writeSerializable(this.subsidyTown);
        dest.writeSerializable(this.subsidyVillage);
        dest.writeSerializable(this.payMoney);
        dest.writeSerializable(this.netAmount);
        dest.writeSerializable(this.subsidyAmount);
        dest.writeValue(this.gradeId);
    }

    /**
     * Reads must follow writeToParcel's order exactly: id, basicId, payGrade, then the eight
     * amounts from subsidyProvince to subsidyAmount, then gradeId. Adding or moving a field on one side only
     * shifts every value after it.
     */
    protected PayCategory(Parcel in) {
        // readValue with the Long class loader matches the tagged writeValue; the cast leaves a
        // null Long as null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.basicId = (Long) in.readValue(Long.class.getClassLoader());
        this.payGrade = in.readString();
        // readSerializable returns a Serializable, so each amount is cast back to BigDecimal, and
        // an amount written as null reads back as null.
        this.subsidyProvince = (BigDecimal) in.readSerializable();
        this.subsidyCity = (BigDecimal) in.readSerializable();
        this.subsidyCounty = (BigDecimal) in.readSerializable();
        this.subsidyTown = (BigDecimal) in.readSerializable();
        this.subsidyVillage = (BigDecimal) in.readSerializable();
        this.payMoney = (BigDecimal) in.readSerializable();
        this.netAmount = (BigDecimal) in.readSerializable();
        this.subsidyAmount = (BigDecimal) in.readSerializable();
        this.gradeId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android's Parcelable contract requires a public static field named CREATOR, and unparcelling
     * fails at runtime without it.
     */
    public static final Parcelable.Creator<PayCategory> CREATOR = new Parcelable.Creator<PayCategory>() {
        @Override
        public PayCategory createFromParcel(Parcel source) {
            return new PayCategory(source);
        }

        @Override
        public PayCategory[] newArray(int size) {
            // Allocates the array Android uses when reading several of these; its entries stay
            // null until filled.
            return new PayCategory[size];
        }
    };
}
