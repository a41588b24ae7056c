// Stand-in for the maker's pcc approval materials.
package com.melnelor.pcc.approve.dto;

import com.melnelor.pcc.approve.entity.instance.MaterialFile;

import java.util.List;
import java.util.stream.Collectors;

public class MaterialDTOConverter {

    public record MaterialDTO(Integer id, String name, long size, Integer directoryId) {
    }

    public static List<MaterialDTO> toDTO(List<MaterialFile> files) {
        return files.stream().map(f -> new MaterialDTO(f.id(), f.fileName(), f.size(), f.directoryId())).collect(Collectors.toList());
    }
}
