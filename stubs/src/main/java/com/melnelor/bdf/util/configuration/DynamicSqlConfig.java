// Stand-in for the maker's bdf framework: statements kept in a properties XML file.
package com.melnelor.bdf.util.configuration;

import java.io.InputStream;
import java.util.Collection;
import java.util.Properties;

import org.springframework.core.io.ClassPathResource;

public class DynamicSqlConfig {

    private final String dbName;
    private final String sql;

    private DynamicSqlConfig(String dbName, String sql) {
        this.dbName = dbName;
        this.sql = sql;
    }

    public static DynamicSqlConfig getConfigInfo(String folder, String file, String id) throws Exception {
        Properties statements = new Properties();
        try (InputStream stream = new ClassPathResource(folder + "/" + file).getInputStream()) {
            statements.loadFromXML(stream);
        }
        return new DynamicSqlConfig(statements.getProperty("dbName"), statements.getProperty(id));
    }

    public String getMixSqlStr(Collection<String> conditions, Collection<String> values) {
        return sql;
    }

    public String getDbName() {
        return dbName;
    }
}
