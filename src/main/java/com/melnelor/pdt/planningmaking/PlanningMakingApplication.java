/*
 * Starts the Spring Boot application and scans every package under com.melnelor, so components
 * outside this package are found as well.
 */
package com.melnelor.pdt.planningmaking;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = "com.melnelor")
public class PlanningMakingApplication {

    public static void main(String[] args) {
        SpringApplication.run(PlanningMakingApplication.class, args);
    }
}
