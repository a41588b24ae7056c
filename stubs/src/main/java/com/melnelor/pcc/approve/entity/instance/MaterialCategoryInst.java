// Stand-in for the maker's pcc approval materials.
package com.melnelor.pcc.approve.entity.instance;

public record MaterialCategoryInst(Integer id) {

    public Integer getId() {
        return id;
    }
}
