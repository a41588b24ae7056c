/*
 * Drives the planning REST endpoints through MockMvc against an in-memory H2 database and a
 * material folder under target, seeding rows with JdbcTemplate and then checking the JSON answer,
 * the row or the stored file. All tests share one application context, so rows and uploaded
 * material persist between them, and the tests that work on records use distinct ids.
 */
package com.melnelor.pdt.planningmaking;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melnelor.pdt.planningmaking.controller.PlanningMakingRestURL;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

@SpringBootTest(properties = {"spring.datasource.url=jdbc:h2:mem:test", "material.folder=target/test-material"})
@AutoConfigureMockMvc
class PlanningMakingControllerTest {

    private static final String URL = "/" + PlanningMakingRestURL.V1;

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void convertUsersListsTheSignedInUsersSection() throws Exception {
        // Alice and bob are in org 1 and carol is in org 2, so signed in as alice the list must
        // hold exactly alice and bob, in that order.
        jdbcTemplate.update("INSERT INTO ORUP_ORG VALUES (1, 'one', 1), (2, 'two', 1)");
        jdbcTemplate.update("INSERT INTO ORUP_USER VALUES ('alice', 'Alice', 1), ('bob', 'Bob', 1), ('carol', 'Carol', 2)");
        mvc.perform(get(URL + "/convert/users").header("X-Login-Name", "alice"))
                .andExpect(jsonPath("$.data[*].loginName").value(contains("alice", "bob")));
        // A login name that has no user row must give an empty list, not an error.
        mvc.perform(get(URL + "/convert/users").header("X-Login-Name", "dave")).andExpect(jsonPath("$.data").isEmpty());
    }

    @Test
    void convertHandsTheRecordOnAndAnswersFalseWhenTheStatementFails() throws Exception {
        jdbcTemplate.update("INSERT INTO PDT_PLANNING_MAKING VALUES (1, 'alice', '0')");
        mvc.perform(post(URL + "/1/convert").param("loginName", "bob")).andExpect(content().string("{\"success\":true,\"data\":true}"));
        assertEquals("bob", jdbcTemplate.queryForObject("SELECT GSR FROM PDT_PLANNING_MAKING WHERE ID = 1", String.class));
        // A 65-character login name is meant to make the update statement fail, and the endpoint
        // must then answer false rather than raise an error.
        mvc.perform(post(URL + "/1/convert").param("loginName", "x".repeat(65))).andExpect(jsonPath("$.data").value(false));
    }

    @Test
    void endClosesTheRecord() throws Exception {
        jdbcTemplate.update("INSERT INTO PDT_PLANNING_MAKING VALUES (2, 'alice', '0')");
        mvc.perform(post(URL + "/2/end")).andExpect(jsonPath("$.data").value(true));
        assertEquals("1", jdbcTemplate.queryForObject("SELECT STATE FROM PDT_PLANNING_MAKING WHERE ID = 2", String.class));
    }

    @Test
    void uploadStoresTheFilesInTheLastDirectoryOfThePath() throws Exception {
        // Both files of one request must get the directory of the last path segment, and the empty
        // segment from the doubled slash must not count as a level.
        JsonNode files = upload("plan/a//b", "one", "two");
        int directoryId = files.get(0).get("directoryId").asInt();
        assertEquals(directoryId, files.get(1).get("directoryId").asInt());
        // The same path written with percent-encoded slashes must reach the directory made by the
        // first upload instead of creating new ones.
        assertEquals(directoryId, upload("plan%2Fa%2Fb", "three").get(0).get("directoryId").asInt());
        // Each part's file name equals its text, so the second stored file must hold "two".
        assertEquals("two", Files.readString(stored(files.get(1))));
        // The spied stream shows whether the upload closes a part's stream when storing it fails,
        // which the 300-character file name is meant to cause.
        InputStream stream = spy(InputStream.class);
        MockMultipartFile tooLong = new MockMultipartFile("file", "x".repeat(300), null, new byte[0]) {
            public InputStream getInputStream() { return stream; }
        };
        // The failure must reach the caller as an exception, yet the stream must still be closed.
        assertThrows(Exception.class, () -> mvc.perform(multipart(URL + "/1/material/upload").file(tooLong).param("categoryId", "7").param("parentDirName", "plan").param("extGuid", "g1")));
        verify(stream).close();
    }

    @Test
    void deleteRemovesOnlyThatFilesContent() throws Exception {
        JsonNode files = upload("plan", "four", "five");
        // Deleting by the first file's id must answer the fixed success message and remove only
        // that file from disk.
        mvc.perform(post(URL + "/material/" + files.get(0).get("id") + "/delete")).andExpect(jsonPath("$.data").value("删除成功"));
        assertFalse(Files.exists(stored(files.get(0))));
        assertTrue(Files.exists(stored(files.get(1))));
    }

    // Sends each text as a part named file, with the text as both file name and content, and
    // returns the answer's data array.
    private JsonNode upload(String parentDirName, String... contents) throws Exception {
        MockMultipartHttpServletRequestBuilder request = multipart(URL + "/1/material/upload");
        for (String text : contents) {
            request.file(new MockMultipartFile("file", text, null, text.getBytes()));
        }
        request.param("categoryId", "7").param("parentDirName", parentDirName).param("extGuid", "g1");
        return new ObjectMapper().readTree(mvc.perform(request).andReturn().getResponse().getContentAsString()).get("data");
    }

    // Assumes uploads are stored in the configured test folder under the name id-name.
    private static Path stored(JsonNode file) {
        return Path.of("target/test-material", file.get("id").asText() + "-" + file.get("name").asText());
    }
}
