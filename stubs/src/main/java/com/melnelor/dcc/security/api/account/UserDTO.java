// Stand-in for the maker's dcc security.
package com.melnelor.dcc.security.api.account;

public record UserDTO(String loginName, String userName) {

    public String getLoginName() {
        return loginName;
    }
}
