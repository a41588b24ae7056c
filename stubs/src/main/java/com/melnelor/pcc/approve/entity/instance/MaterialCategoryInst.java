// Stand-in for the maker's pcc approval materials.
package com.melnelor.pcc.approve.entity.instance;

import java.util.List;

public record MaterialCategoryInst(Integer id, Integer refId, Integer refType, Integer categoryId, List<MaterialDirectoryInst> directories) {

    public Integer getId() {
        return id;
    }
}
