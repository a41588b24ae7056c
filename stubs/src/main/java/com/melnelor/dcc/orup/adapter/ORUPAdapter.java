// Stand-in for the maker's dcc organisation and user service: reads ORUP_ORG and ORUP_USER.
package com.melnelor.dcc.orup.adapter;

import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.UserDTO;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class ORUPAdapter {

    @Resource
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    public List<OrgDTO> getUserUnit(int orgType, String loginName) {
        return namedParameterJdbcTemplate.getJdbcTemplate().query("SELECT o.ID, o.ORG_NAME FROM ORUP_ORG o JOIN ORUP_USER u ON u.ORG_ID = o.ID WHERE o.ORG_TYPE = ? AND u.LOGIN_NAME = ?",
                (rs, row) -> new OrgDTO(rs.getInt(1), rs.getString(2)), orgType, loginName);
    }

    public List<UserDTO> getOrgUsers(List<Integer> orgIds) {
        return namedParameterJdbcTemplate.query("SELECT DISTINCT LOGIN_NAME, USER_NAME FROM ORUP_USER WHERE ORG_ID IN (:orgIds) ORDER BY LOGIN_NAME",
                Map.of("orgIds", orgIds), (rs, row) -> new UserDTO(rs.getString(1), rs.getString(2)));
    }
}
