/*
 * Backs the planning-making endpoints with three kinds of work. It looks up users who share the
 * caller's organisation units, and it runs two statements from the bianzhi.xml dynamic SQL file,
 * one that reassigns a record and one that sets its state. Its upload path resolves a material
 * category instance, then finds or creates a root directory linked to an external GUID (relation
 * type 0). It then walks or creates the remaining path segments and uploads each file, linking
 * each one to the same GUID with relation type 1. Later uploads with the same extGuid reuse the
 * root found through that link.
 */
package com.melnelor.pdt.planningmaking.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.path.PathUtil;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.ExternalMaterialRelation;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.pcc.approve.service.MaterialInstanceService;
import com.melnelor.pcc.approve.service.ProjectMaterialService;
import com.melnelor.pdt.planningmaking.Service.PlanningMakingService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service("planningMakingServiceImpl")
public class PlanningMakingServiceImpl implements PlanningMakingService {

    @Resource
    private HibernateDao baseDao;
    @Resource
    private ORUPAdapter orupAdapter;

    @Resource
    private MaterialInstanceService materialInstanceService;

    @Resource
    private ProjectMaterialService projectMaterialService;

    @Override
    public List<UserDTO> getConvertUsers(UserDTO userDTO) {
        //获取登录人部门
        List<OrgDTO> orgDTOList = orupAdapter.getUserUnit(1, userDTO.getLoginName());
        // Returning early avoids asking getOrgUsers for members of an empty id list.
        if (orgDTOList.size() == 0) {
            return new ArrayList<>();
        }
        List<Integer> orgIds = new ArrayList<>();
        for (OrgDTO org : orgDTOList) {
            orgIds.add(org.getId());
        }
        // Users are fetched for all of the caller's units in one call, so a caller in two units
        // gets both units' members.
        return orupAdapter.getOrgUsers(orgIds);
    }

    @Override
    @Transactional
    public Boolean convertBz(Integer id, String loginName) {
        try {
            // Loads the statement named "convertBz"; its parameters are bound by name from the map
            // below, as gsr for the new handler and id for the record.
            DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "bianzhi.xml", "convertBz");
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("gsr", loginName);
            args.put("id", id);
            // The same key set is passed for both arguments of getMixSqlStr, so each supplied key
            // takes part in building the statement.
            String sql = config.getMixSqlStr(args.keySet(), args.keySet());
            this.baseDao.executeSql(config.getDbName(), sql, args);
            return true;
        } catch (Exception ex) {
            // Because the exception is caught and turned into false, it never leaves this method,
            // and the caller only sees the boolean.
            Loggers.error(ex);
            return false;
        }
    }

    @Override
    public Boolean updateBzState(Integer id, String state) {
        try {
            // Loads the "updateBzState" statement, binding id and state by name. Unlike convertBz,
            // this method carries no transaction annotation.
            DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "bianzhi.xml", "updateBzState");
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("id", id);
            args.put("state", state);
            String sql = config.getMixSqlStr(args.keySet(), args.keySet());
            this.baseDao.executeSql(config.getDbName(), sql, args);
            return true;
        } catch (Exception ex) {
            Loggers.error(ex);
            return false;
        }
    }


    @Override
    public List<MaterialFile> uploadPlanningMakingMaterial(Integer refId, Integer refType, Integer categoryId, String parentDirName, String extGuid, Integer externalType, MultipartFile[] files, UserDTO userDTO) {

        List<MaterialFile> result = new ArrayList<>();
        // Only the first matching category instance is used, and when none is found no directory
        // is created and no file is stored.
        List<MaterialCategoryInst> categoryInstList = materialInstanceService.getCategoryInst(refId, refType, categoryId, true, true, userDTO);
        if (categoryInstList == null || categoryInstList.size() == 0) {
            return new ArrayList<>();
        }
        MaterialCategoryInst curCategoryInst = categoryInstList.get(0);

        // A path such as "plans/drafts/maps" yields ["plans","drafts","maps"]. The first segment
        // only names a newly created root, while the rest become nested directories.
        String[] directoryNames = parentDirName.split("/");
        MaterialDirectoryInst parentDirInst = null;
        List<ExternalMaterialRelation> exmrs = this.projectMaterialService.getExternalMaterialRelations(extGuid, externalType, 0);
        // If this extGuid already has a type-0 relation, the directory recorded there is reused as
        // the root and directoryNames[0] is ignored.
        if (exmrs != null && exmrs.size() != 0) {
            Integer dirInstId = exmrs.get(0).getMaterialId();
            parentDirInst = materialInstanceService.getDirInst(dirInstId, true);
        } else {
            // A null parent asks for the highest sort number at the top level of the category, so
            // the new root is placed after all existing ones.
            int maxSortNo = materialInstanceService.getDirInstMaxSortNo(curCategoryInst.getId(), null);
            parentDirInst = materialInstanceService.createCustomDirInst(curCategoryInst.getId(), 0, directoryNames[0], maxSortNo + 1, userDTO);
            // Records the new root under the extGuid with type 0, so later uploads with the same
            // GUID find it above instead of creating another.
            this.projectMaterialService.createExternalMaterialRelation(extGuid, externalType, parentDirInst.getId(), 0);
        }
        // Empty segments from doubled slashes are skipped, so "a//b" behaves like "a/b".
        // String.split already drops trailing empties, so "a/b/" gives only two segments.
        for (int i = 1; i < directoryNames.length; i++) {
            if (StringUtil.isEmpty(directoryNames[i])) {
                continue;
            }
            MaterialDirectoryInst curDirInst = null;
            if (parentDirInst.getChildren() != null) {
                // Children are matched by exact name, and because the loop does not break, the
                // last child with that name wins.
                for (MaterialDirectoryInst directoryInst : parentDirInst.getChildren()) {
                    if (directoryInst.getDirectoryName().equals(directoryNames[i])) {
                        curDirInst = directoryInst;
                    }
                }
            }

            if (curDirInst == null) {
                // A missing segment is created as the last child of the current parent, and it
                // then becomes the parent for the next segment.
                int maxSortNo = materialInstanceService.getDirInstMaxSortNo(curCategoryInst.getId(), parentDirInst.getId());
                parentDirInst = materialInstanceService.createCustomDirInst(parentDirInst.getId(), 1, directoryNames[i], maxSortNo + 1, userDTO);
            } else {
                parentDirInst = curDirInst;
            }
        }

        for (MultipartFile file : files) {
            // try-with-resources closes each file's stream, whether the upload succeeds or fails.
            try (InputStream stream = file.getInputStream()) {
                String fileName = PathUtil.getFileName(file.getOriginalFilename());
                MaterialFile material = materialInstanceService.upload(parentDirInst.getId(), fileName, stream, "", file.getSize(), userDTO);
                // Each stored file is linked to the extGuid with type 1, which keeps file links
                // apart from the type-0 directory link.
                this.projectMaterialService.createExternalMaterialRelation(extGuid, externalType, material.getId(), 1);
                result.add(material);
            } catch (Exception ex) {
                Loggers.error(this, ex);
                // The first failing file stops the loop with an IllegalStateException. Files
                // already uploaded in this call are not undone here, since this method carries no
                // transaction annotation.
                throw new IllegalStateException(ex);
            }
        }
        return result;
    }

}
