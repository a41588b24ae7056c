// Stand-in for the maker's pcc approval materials.
package com.melnelor.pcc.approve.entity.instance;

import java.util.List;

public record MaterialDirectoryInst(Integer id, String directoryName, int sortNo, List<MaterialDirectoryInst> children) {

    public Integer getId() {
        return id;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public List<MaterialDirectoryInst> getChildren() {
        return children;
    }
}
