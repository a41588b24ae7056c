// Stand-in for the maker's pcc approval materials. Instances are kept in memory, file contents on disk.
package com.melnelor.pcc.approve.service;

import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class MaterialInstanceService {

    // category instances and directories take their ids from one sequence, so one map holds the directories under either
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, List<MaterialDirectoryInst>> childDirs = new ConcurrentHashMap<>();
    private final Map<String, MaterialCategoryInst> categoryInsts = new ConcurrentHashMap<>();
    private final Map<Integer, MaterialDirectoryInst> dirInsts = new ConcurrentHashMap<>();
    private final Map<Integer, MaterialFile> files = new ConcurrentHashMap<>();

    @Value("${material.folder:data/material}")
    private String folder;

    private List<MaterialDirectoryInst> newChildDirs(Integer id) {
        return childDirs.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>());
    }

    public List<MaterialCategoryInst> getCategoryInst(Integer refId, Integer refType, Integer categoryId, boolean create, boolean withDirs, UserDTO user) {
        String key = refId + "/" + refType + "/" + categoryId;
        MaterialCategoryInst inst = !create ? categoryInsts.get(key) : categoryInsts.computeIfAbsent(key, k -> {
            int id = ids.incrementAndGet();
            newChildDirs(id);
            return new MaterialCategoryInst(id);
        });
        return inst == null ? List.of() : List.of(inst);
    }

    public MaterialDirectoryInst getDirInst(Integer id, boolean withChildren) {
        return dirInsts.get(id);
    }

    public int getDirInstMaxSortNo(Integer categoryInstId, Integer parentDirId) {
        return childDirs.get(parentDirId == null ? categoryInstId : parentDirId).stream().mapToInt(MaterialDirectoryInst::sortNo).max().orElse(0);
    }

    public MaterialDirectoryInst createCustomDirInst(Integer parentId, Integer parentType, String name, int sortNo, UserDTO user) {
        int id = ids.incrementAndGet();
        MaterialDirectoryInst dir = new MaterialDirectoryInst(id, name, sortNo, newChildDirs(id));
        dirInsts.put(id, dir);
        childDirs.get(parentId).add(dir);
        return dir;
    }

    public MaterialFile upload(Integer dirId, String fileName, InputStream stream, String remark, long size, UserDTO user) throws IOException {
        int id = ids.incrementAndGet();
        Path path = Paths.get(folder, id + "-" + fileName);
        Files.createDirectories(path.getParent());
        Files.copy(stream, path, StandardCopyOption.REPLACE_EXISTING); // ids start anew after a restart
        MaterialFile file = new MaterialFile(id, dirId, fileName, size, path.toString());
        files.put(id, file);
        return file;
    }

    public void delete(Integer materialId, UserDTO user) {
        MaterialFile file = files.remove(materialId);
        if (file != null) {
            new File(file.path()).delete();
        }
    }
}
