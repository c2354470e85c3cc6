package com.galnovia.guyang;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.server.BankStubServer;

/**
 * Starts the program: the stand-in bank server with its shipped data on the port assets/config.json names,
 * then the app from its launcher activity into MainActivity; prints what the screen shows and writes
 * target/main-screen.png. Not a test (plain mvn test skips it); README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

	@Test
	public void run() throws Exception {
		BankStubServer server = BankStubServer.start(18080, new File("stubs/server/data"));
		try {
			Activity main = AppDriver.launch();
			AppDriver.waitFor(() -> false, Integer.getInteger("guyang.wait", 4000));
			System.out.println("== " + main.getClass().getName() + " shows:");
			for (String text : AppDriver.texts(main.getWindow().getDecorView())) {
				System.out.println(text);
			}
			File png = new File("target/main-screen.png");
			AppDriver.screenshot(main, png);
			System.out.println("== screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
