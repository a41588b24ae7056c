/*
 * Declares the planning operations behind the REST endpoints: listing users, handing a record to
 * another login name, setting a record's state, and storing uploaded material files for a
 * reference, category and directory path.
 */
package com.melnelor.pdt.planningmaking.Service;

import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * 规划编制服务
 */
public interface PlanningMakingService {

    List<UserDTO> getConvertUsers(UserDTO userDTO);

    Boolean convertBz(Integer id, String loginName);

    Boolean updateBzState(Integer id, String state);

    List<MaterialFile> uploadPlanningMakingMaterial(Integer refId, Integer refType, Integer categoryId, String parentDirName, String extGuid, Integer externalType, MultipartFile[] files, UserDTO userDTO);
}
