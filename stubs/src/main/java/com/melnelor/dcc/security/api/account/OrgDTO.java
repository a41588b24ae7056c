// Stand-in for the maker's dcc security.
package com.melnelor.dcc.security.api.account;

public record OrgDTO(Integer id, String orgName) {

    public Integer getId() {
        return id;
    }
}
