package com.obtatia.entitiy;

/**
 * One ad type of "adTypeList", stored with FinalDb (primary key id).
 */
public class AdTypeEntity {

    private int id;
    private String type;
    private String typeName;
}
