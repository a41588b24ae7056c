// Stand-in for the maker's pcc approval materials.
package com.melnelor.pcc.approve.entity.instance;

/** materialType: 0 a directory, 1 a file. */
public record ExternalMaterialRelation(String extGuid, Integer externalType, Integer materialId, Integer materialType) {

    public Integer getMaterialId() {
        return materialId;
    }
}
