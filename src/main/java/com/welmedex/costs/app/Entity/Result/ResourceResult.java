/*
 * Describes one stored file: its ID, names, extension, size, creation date and URL, plus the
 * inherited error fields. Only getters exist, so the fields stay null unless code that writes
 * fields directly sets them.
 */
package com.welmedex.costs.app.Entity.Result;

import java.util.Date;
import java.util.UUID;

public class ResourceResult extends Result {

    /**
     * ID
     */
    private UUID resourceId;
    /**
     * 文件名称
     */
    private String name;
    /**
     * 原始文件名称
     */
    private String originalFileName;
    /**
     * 扩展名
     */
    private String extension;
    /**
     * 文件大小
     */
    private Integer size;
    /**
     * 创建时间
     */
    private Date createdDate;
    /**
     * 路径
     */
    private String url;

    public UUID getResourceId() {
        return resourceId;
    }

    public String getName() {
        return name;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Integer, so a missing size is null, and unboxing it to int would throw.
     */
    public Integer getSize() {
        return size;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getUrl() {
        return url;
    }
}
