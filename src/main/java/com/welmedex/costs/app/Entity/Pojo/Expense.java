/*
 * Carries one income or expense record: its IDs, dates, amount, category, owner name, and optional
 * audio and picture attachments. Each attachment is held both as a UUID and as a Resource object.
 * The class has plain getters and setters, and only getAmount changes the stored value on the way
 * out.
 */
package com.welmedex.costs.app.Entity.Pojo;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * Writing an Expense with ObjectOutputStream also needs ExpenseType and Resource to be
 * Serializable whenever those fields are set; otherwise it throws NotSerializableException.
 */
public class Expense implements Serializable{

    /**
     * ID
     */
    private UUID expenseId;
    /**
     * 创建时间
     */

    private Date createdDate;
    /**
     * 用户ID
     */
    private UUID memberId;
    /**
     * 支出/收入类型ID
     */
    private UUID expenseTypeId;
    /**
     * 支出/收入名称
     */
    private String expenseTypeName;
    /**
     * 支出收入比例
     */
    private Double expenseProportion;
    /**
     * 支出/收入类型
     */
    private ExpenseType expenseType;
    /**
     * 支出/收入日期
     */
    private Date expenseDate;
    /**
     * 金额
     */
    private Double amount;
    /**
     * 备注
     */
    private String comments;
    /**
     * 所属用户名称
     */
    private String memberName;
    /**
     * 语音文件ID
     */
    private UUID audioFileId;
    /**
     * 语音文件
     */
    private Resource audioFile;
    /**
     * 图片文件ID
     */
    private UUID picFileId;
    /**
     * 图片文件
     */
    private Resource picFile;

    /**
     * The nested type object is held apart from expenseTypeId and expenseTypeName, so setting one
     * of them leaves the others as they were.
     */
    public ExpenseType getExpenseType() {
        return expenseType;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getExpenseTypeName() {
        return expenseTypeName;
    }

    public void setExpenseTypeName(String expenseTypeName) {
        this.expenseTypeName = expenseTypeName;
    }

    public Double getExpenseProportion() {
        return expenseProportion;
    }

    public void setExpenseProportion(Double expenseProportion) {
        this.expenseProportion = expenseProportion;
    }

    /**
     * The attachment object is independent of audioFileId; each has its own setter and neither is
     * derived from the other.
     */
    public Resource getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(Resource audioFile) {
        this.audioFile = audioFile;
    }

    /**
     * Same rule as the audio attachment: picFileId is set separately.
     */
    public Resource getPicFile() {
        return picFile;
    }

    public void setPicFile(Resource picFile) {
        this.picFile = picFile;
    }

    public UUID getExpenseId() {
        return expenseId;
    }

    public void setExpenseId(UUID expenseId) {
        this.expenseId = expenseId;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public UUID getMemberId() {
        return memberId;
    }

    public void setMemberId(UUID memberId) {
        this.memberId = memberId;
    }

    public UUID getExpenseTypeId() {
        return expenseTypeId;
    }

    public void setExpenseTypeId(UUID expenseTypeId) {
        this.expenseTypeId = expenseTypeId;
    }

    public Date getExpenseDate() {
        return expenseDate;
    }

    public void setExpenseDate(Date expenseDate) {
        this.expenseDate = expenseDate;
    }

    public Double getAmount() {

        // The conditional unboxes amount only when it is not null, so a missing amount reads as
        // 0.0 instead of throwing.
        return amount == null ? 0 : amount;
    }

    /**
     * Accepts null, which getAmount then reports as 0.0.
     */
    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public UUID getAudioFileId() {
        return audioFileId;
    }

    public void setAudioFileId(UUID audioFileId) {
        this.audioFileId = audioFileId;
    }

    public UUID getPicFileId() {
        return picFileId;
    }

    public void setPicFileId(UUID picFileId) {
        this.picFileId = picFileId;
    }

    public void setExpenseType(ExpenseType expenseType) {
        this.expenseType = expenseType;
    }
}
