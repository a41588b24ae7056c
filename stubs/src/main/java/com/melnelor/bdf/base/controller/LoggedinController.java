// Stand-in for the maker's bdf framework: a plain sign-in stand-in and the JSON answer.
package com.melnelor.bdf.base.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.dcc.security.api.account.UserDTO;

import javax.servlet.http.HttpServletRequest;

public abstract class LoggedinController {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    protected UserDTO getUser(HttpServletRequest request) {
        return new UserDTO(request.getHeader("X-Login-Name"), null);
    }

    protected String success(Object data) {
        try {
            return MAPPER.writeValueAsString(new Result(true, data));
        } catch (JsonProcessingException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
