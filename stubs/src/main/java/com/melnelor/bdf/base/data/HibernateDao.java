// Stand-in for the maker's bdf framework: runs SQL on the application's one DataSource.
package com.melnelor.bdf.base.data;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class HibernateDao {

    @Resource
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    public int executeSql(String dbName, String sql, Map<String, Object> args) {
        return namedParameterJdbcTemplate.update(sql, args);
    }
}
