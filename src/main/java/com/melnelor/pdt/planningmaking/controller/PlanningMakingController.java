/*
 * Serves the planning-making REST endpoints: it lists colleagues who can take over a planning
 * record, hands a record to another user, closes a record, uploads material files into a directory
 * path, and deletes a material. Each handler passes its work to PlanningMakingService or
 * MaterialInstanceService and wraps the return value with success(...) from LoggedinController.
 * Handlers that need the caller take the user from getUser(request). The controller keeps no state
 * of its own beyond the two injected services.
 */
package com.melnelor.pdt.planningmaking.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.MaterialDTOConverter;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.pcc.approve.service.MaterialInstanceService;
import com.melnelor.pdt.planningmaking.Service.PlanningMakingService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.net.URLDecoder;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * All routes hang off the base path in PlanningMakingRestURL.V1, so "/convert/users" is served at
 * that path plus "/convert/users".
 */
@Api(tags = "PDT-规划编制")
@RestController
@RequestMapping(PlanningMakingRestURL.V1)
public class PlanningMakingController extends LoggedinController {


    @Resource
    private PlanningMakingService planningMakingService;
    @Resource
    private MaterialInstanceService materialInstanceService;

    @ResponseBody
    @ApiOperation(value = "获取：转办人员", notes = "获取：转办人员,本科室人员", response = UserDTO.class)
    @RequestMapping(value = "/convert/users", method = RequestMethod.GET)
    public String getConvertUsers(HttpServletRequest request, HttpServletResponse response) {
        // The list covers every user of the caller's organisation units, and it is empty when the
        // caller belongs to no unit.
        return success(planningMakingService.getConvertUsers(getUser(request)));
    }

    @ResponseBody
    @ApiOperation(value = "转办：", notes = "转办规划编制", response = Result.class)
    @RequestMapping(value = "{id}/convert", method = RequestMethod.POST)
    public String convert(@ApiParam(value = "规划编制Id", required = true)
                          @PathVariable(value = "id", required = true) Integer id,
                          @ApiParam(value = "接办用户名", required = true)
                          @RequestParam(value = "loginName", required = true) String loginName,
                          HttpServletRequest request, HttpServletResponse response) {
        // convertBz catches its own failures and returns false, so a failed reassignment still
        // comes back inside a success envelope with a false payload, and the client must check
        // that payload.
        return success(planningMakingService.convertBz(id, loginName));
    }

    @ResponseBody
    @ApiOperation(value = "结案：", notes = "规划编制结案", response = Result.class)
    @RequestMapping(value = "{id}/end", method = RequestMethod.POST)
    public String end(@ApiParam(value = "规划编制Id", required = true)
                      @PathVariable(value = "id", required = true) Integer id,
                      HttpServletRequest request, HttpServletResponse response) {
        // The fixed state value "1" is what closes the record, and as with convert, a SQL failure
        // shows up only as a false payload.
        return success(planningMakingService.updateBzState(id, "1"));
    }


    @ResponseBody
    @ApiOperation(value = "上传：规划编制材料", notes = "上传规划编制材料", response = Result.class)
    @RequestMapping(value = "/{refId}/material/upload", method = RequestMethod.POST)
    public String uploadExternalMaterial(@ApiParam(value = "refId", required = true)
                                         @PathVariable(required = true) Integer refId,
                                         @ApiParam(value = "材料袋Id", required = true)
                                         @RequestParam(required = true) Integer categoryId,
                                         @ApiParam(value = "上传目录名称", required = true)
                                         @RequestParam(required = true) String parentDirName,
                                         @ApiParam(value = "外部资源Guid", required = true)
                                         @RequestParam(required = true) String extGuid,
                                         @ApiParam(value = "文件", required = true)
                                         @RequestParam(value = "file") MultipartFile[] file,
                                         HttpServletRequest request, HttpServletResponse response) {
        // The directory path arrives percent-encoded, so "plans%2Fdrafts" becomes "plans/drafts"
        // here, and the service can then split it on "/"; a "+" also decodes to a space.
        parentDirName = URLDecoder.decode(parentDirName);
        // The values 3 for refType and 3 for externalType are fixed for this endpoint. Any
        // IllegalStateException raised while storing a file leaves this handler without being
        // caught.
        List<MaterialFile> result = planningMakingService.uploadPlanningMakingMaterial(refId, 3, categoryId, parentDirName, extGuid, 3, file, getUser(request));
        // Converts the stored MaterialFile entities to DTOs, and an empty list is returned as-is
        // when the category instance could not be found.
        return success(MaterialDTOConverter.toDTO(result));
    }

    @ResponseBody
    @ApiOperation(value = "删除：材料", notes = "删除材料", response = Result.class)
    @RequestMapping(value = "/material/{materialId}/delete", method = RequestMethod.POST)
    public String delete(@ApiParam(value = "材料Id", required = true)
                         @PathVariable(required = true) Integer materialId,
                         HttpServletRequest request, HttpServletResponse response) {
        // Deletion is delegated with the current user, and the fixed message is returned only if
        // delete does not throw.
        materialInstanceService.delete(materialId, getUser(request));
        return success("删除成功");
    }
}
