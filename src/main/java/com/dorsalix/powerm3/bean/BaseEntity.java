package com.dorsalix.powerm3.bean;

import java.io.Serializable;

/**
 * 数据表实体基类：id 是表的整型主键，保存时由数据库填入。
 */
public class BaseEntity implements Serializable {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
