package com.galnovia.guyang;

import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.Utils;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.BankStubServer;

/** The stand-in server for one test (AppDriver.serve on its own data folder) and the request lines it prints ("POST /vtobank/name.apx {k=v} -> body"). */
public class StandIn extends ExternalResource {

	private final TemporaryFolder data = new TemporaryFolder();
	private final List<String> lines = Collections.synchronizedList(new ArrayList<>());
	private PrintStream original;
	private BankStubServer server;

	@Override
	protected void before() throws Throwable {
		// The app's start sends a logout to config.json's address (a first start finds no bank saved); its request
		// thread reads the user cache, and a login while it does so can be overwritten by a blank user. It ends first;
		// its answer and the start's other messages stay queued for the test's main looper.
		long end = System.currentTimeMillis() + 10000;
		while (AppDriver.requestsUnderWay() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		data.create();
		original = System.out;
		System.setOut(new PrintStream(original, true) {
			@Override
			public void println(String line) {
				lines.add(line);
				super.println(line);
			}
		});
		server = AppDriver.serve(data.getRoot());
	}

	@Override
	protected void after() {
		// Answers still on their way belong to this test: handled here, they can't reach the next test's main looper
		// (a late account answer would overwrite the user that test logged in).
		AppDriver.settle();
		// The app keeps its progress dialog in a static field; dismissed here, in the test that showed it, since
		// dismissing it in the next test (on a main looper reset in between) throws.
		Utils.stopProgressDialog();
		server.stop();
		System.setOut(original);
		data.delete();
	}

	/** Leaves the user logged in, as LoginActivity does. */
	public static void login(User user) {
		new UserServ(RuntimeEnvironment.getApplication()).saveUser(user);
		User.isLogin = true;
	}

	/** Stores the answer for /<ctx>/<name without suffix>.<suffix> (name.json or name.txt). */
	public StandIn put(String name, String body) throws IOException {
		Files.write(data.getRoot().toPath().resolve(name), body.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	/** The latest request line for /<name>.<suffix>, waiting up to 10 s (main looper running); null when none came. */
	public String request(String name) {
		String[] found = new String[1];
		AppDriver.waitFor(() -> (found[0] = last(name)) != null, 10000);
		return found[0];
	}

	public String last(String name) {
		synchronized (lines) {
			for (int i = lines.size() - 1; i >= 0; i--) {
				if (lines.get(i).contains("/" + name + ".")) {
					return lines.get(i);
				}
			}
		}
		return null;
	}

	public int count(String name) {
		synchronized (lines) {
			return (int) lines.stream().filter(l -> l.contains("/" + name + ".")).count();
		}
	}
}
