package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of the server's error-code table: code to message, versioned. Entries are the same
 * when their ids are; they are ordered by their (numeric) version.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorEntity implements Comparable<ErrorEntity> {
    private Long id;
    private int code;
    private String message;
    private String version;

    public Long getId() {
        return id;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int compareTo(ErrorEntity o) {
        return Long.compare(Long.parseLong(version), Long.parseLong(o.version));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ErrorEntity && (id == null ? ((ErrorEntity) o).id == null : id.equals(((ErrorEntity) o).id));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
