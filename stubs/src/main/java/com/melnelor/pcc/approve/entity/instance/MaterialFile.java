// Stand-in for the maker's pcc approval materials.
package com.melnelor.pcc.approve.entity.instance;

public record MaterialFile(Integer id, Integer directoryId, String fileName, long size, String path) {

    public Integer getId() {
        return id;
    }
}
