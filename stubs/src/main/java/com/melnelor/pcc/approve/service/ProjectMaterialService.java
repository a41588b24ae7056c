// Stand-in for the maker's pcc approval materials. Relations are kept in memory.
package com.melnelor.pcc.approve.service;

import com.melnelor.pcc.approve.entity.instance.ExternalMaterialRelation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class ProjectMaterialService {

    private final List<ExternalMaterialRelation> relations = new CopyOnWriteArrayList<>();

    public void createExternalMaterialRelation(String extGuid, Integer externalType, Integer materialId, Integer materialType) {
        relations.add(new ExternalMaterialRelation(extGuid, externalType, materialId, materialType));
    }

    public List<ExternalMaterialRelation> getExternalMaterialRelations(String extGuid, Integer externalType, Integer materialType) {
        return relations.stream().filter(r -> r.extGuid().equals(extGuid) && r.externalType().equals(externalType)
                && r.materialType().equals(materialType)).collect(Collectors.toList());
    }
}
