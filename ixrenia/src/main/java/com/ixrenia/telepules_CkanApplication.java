/*
 * Starts the Spring Boot application, which scans for components from package com.ixrenia down.
 */
package com.ixrenia;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class telepules_CkanApplication {

	public static void main(String[] args) {
		SpringApplication.run(telepules_CkanApplication.class, args);
	}
}
