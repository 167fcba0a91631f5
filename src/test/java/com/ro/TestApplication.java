package com.ro;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * The back end of the tests: it scans the library, as the example's does
 */
@SpringBootApplication(scanBasePackages = "com.ro.lib")
public class TestApplication {
}
