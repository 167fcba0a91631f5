/*
 * Checks the behaviors that the example back end runs from its seeded data. Each test publishes an
 * event or calls the listener or an action executor directly, then inspects what went out. Before
 * the Spring context starts, a loopback HttpServer is bound and the SMS gateway and Parse URL
 * properties are pointed at it, so SmsSender and ParsePushSender requests land in the shared
 * requests list while mail goes to GreenMail. The requests list is static and is emptied before
 * each test, so its order within a test is the order of sending.
 */
package com.ro.lib.marketing.event;

import static com.ro.example.ExampleApplication.email;
import static com.ro.example.ExampleApplication.phone;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.ro.example.ExampleApplication.VisitEvent;
import com.ro.example.ExampleApplication.VisitListener;
import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.common.entity.contact.EmailEntity;
import com.ro.lib.common.entity.contact.PhoneEntity;
import com.ro.lib.marketing.entity.BehaviorActionEntity;
import com.ro.lib.marketing.entity.BehaviorActionEntity.BehaviorActionType;
import com.ro.lib.marketing.entity.BehaviorEntity.BehaviorEvent;
import com.ro.lib.marketing.entity.BehaviorEntryEntity;
import com.ro.lib.util.temporal.TemporalRule;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import lombok.Getter;

import org.joda.time.LocalDateTime;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The behaviors as the example's back end runs them on its data.sql: it publishes its events,
 * and its listener sends to GreenMail and to an SMS gateway and Parse server answered here.
 */
@SpringBootTest
@Import(VisitListener.class)
class BehaviorListenerTest {

	@RegisterExtension
	static GreenMailExtension mail = new GreenMailExtension(ServerSetupTest.SMTP);

	/** Each request to the SMS gateway or Parse: path, application id and decoded body */
	static final List<String> requests = new CopyOnWriteArrayList<>();

	static final LocalDateTime ARRIVAL = new LocalDateTime(2026, 3, 1, 14, 5);

	@DynamicPropertySource
	static void outsideServers(DynamicPropertyRegistry registry) throws Exception {
		// Port 0 lets the system pick a free port, so parallel runs do not collide; the real port
		// is read back once the server is bound.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Each record is URI, header and body. A missing application id header comes out as
			// the text null, which is how the SMS entries below read.
			requests.add(exchange.getRequestURI() + " "
			        + exchange.getRequestHeaders().getFirst("X-Parse-Application-Id") + " "
			        + URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8), UTF_8));
			// A length of -1 sends a 200 with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		// These suppliers are read when the context builds its properties, so the server must
		// already be started by then.
		registry.add("sms.gateway.url", () -> url + "/sms");
		registry.add("parse.url", () -> url + "/parse");
	}

	@Autowired
	ApplicationEventPublisher publisher;
	@Autowired
	VisitListener listener;
	@Autowired
	BehaviorActionExecutorBuilder executors;

	@BeforeEach
	void clearRequests() {
		requests.clear();
	}

	@Test
	void visitSendsTheSmsEmailAndPushOfItsBehavior() throws Exception {
		// Client 7 with 2 guests and Ann's first mobile number.
		VisitEvent event = visit(7, 2);
		// A second number is added, but the expected requests below contain only the first.
		event.getSmsTargets().add(phone("44:7911123457:false"));
		Path attachment = Files.writeString(Files.createTempFile("menu", ".txt"), "Today's menu");
		// The attachment is given as a file URI, and the mail body is checked for the file's name.
		event.setAttachmentPath(attachment.toUri().toString());
		event.setReplyToEmailTarget(email("host@mail.example"));
		// This map reappears as the object field of the push data.
		event.setObject(Map.of("table", 4));

		publisher.publishEvent(event);

		// The SMS goes out before the push. The number 44 with 7911123456 is sent as
		// to=447911123456.
		assertEquals(List.of("/sms null from=RoVenue&to=447911123456&text=Hello Ann, your table for 2 is ready",
		        "/parse/push example-app {\"channels\":[\"visits\"],\"data\":{\"alert\":\"Ann arrived with 2 guests\",\"object\":{\"table\":4}}}"),
		        requests);
		MimeMessage[] mails = mail.getReceivedMessages();
		assertEquals(1, mails.length);
		assertEquals("Welcome, Ann", mails[0].getSubject());
		assertEquals(new InternetAddress("venue@mail.example", "Ro Venue"), mails[0].getFrom()[0]);
		assertEquals("host@mail.example", mails[0].getReplyTo()[0].toString());
		String body = GreenMailUtil.getWholeMessage(mails[0]);
		// ARRIVAL at 14:05 is rendered in the mail as 02:05 PM.
		assertTrue(body.contains("You arrived at 02:05 PM with 2 guests.") && body.contains(attachment.getFileName().toString()), body);
	}

	@Test
	void behaviorOfClient111AnswersWhenTheListenerFindsNone() {
		// With no client set, a push still goes out and carries a null object.
		publisher.publishEvent(visit(0, 2));
		assertEquals(List.of("/parse/push example-app {\"channels\":[\"visits\"],\"data\":{\"alert\":\"Ann arrived with 2 guests\",\"object\":null}}"),
		        requests);

		// Once behavior 2 is removed, the same event sends nothing more. The size stays 1 because
		// requests is not cleared between these two publishes.
		listener.getBehaviorRepo().deleteById(2L);
		publisher.publishEvent(visit(0, 2));
		assertEquals(1, requests.size());
		assertEquals(0, mail.getReceivedMessages().length);
	}

	@Test
	void entryMatchesOnlyWithinItsWindowAndWhenItsRuleHolds() {
		VisitEvent event = visit(7, 2);
		TemporalRule fromNow = new TemporalRule();
		// The window is judged against the visit's arrival, which the test expects to fall before
		// a start of one minute ago.
		fromNow.setStart(LocalDateTime.now().minusMinutes(1).toDate());
		assertFalse(matches(fromNow, null, event));
		TemporalRule untilArrival = new TemporalRule();
		untilArrival.setEnd(ARRIVAL.toDate());
		// An end equal to the arrival time does not match, so the end bound is exclusive.
		assertFalse(matches(untilArrival, null, event));
		event.setVisit(null);
		// With no visit, the current time is used and falls after the start.
		assertTrue(matches(fromNow, null, event), "without an arrival it is now");

		event = visit(7, 1);
		// With 1 guest, a blank rule matches and so does a sum of 2. A false comparison does not
		// match, nor does a result of 0.5, nor a malformed rule, which yields false rather than an
		// exception.
		assertTrue(matches(null, " ", event));
		assertFalse(matches(null, "event.visit.guests > 1", event));
		assertTrue(matches(null, "event.visit.guests + 1", event));
		assertFalse(matches(null, "event.visit.guests / 2.0", event));
		assertFalse(matches(null, "event.visit.guests >", event));
	}

	@Test
	void actionsKeepToWhatTheirChannelCanTake() throws Exception {
		VisitEvent landline = visit(7, 2);
		landline.getSmsTargets().add(0, phone("44:1212345678:true"));
		// The landline listed first makes the action report false, yet the mobile after it is
		// still sent to.
		assertFalse(execute(BehaviorActionType.MESSAGE_SMS, landline));
		assertTrue(requests.remove(0).contains("to=447911123456"), "the mobile after it is still sent to");

		TerminalStatusOfflineEvent offline = new TerminalStatusOfflineEvent();
		// The push executor refuses an event of another kind and sends no request.
		assertFalse(execute(BehaviorActionType.MESSAGE_PUSH, offline), "not a push event");
		assertEquals(List.of(), requests);
		assertTrue(execute(BehaviorActionType.MESSAGE_EMAIL, offline));
		MimeMessage[] mails = mail.getReceivedMessages();
		assertEquals("ann@mail.example", mails[0].getAllRecipients()[0].toString());
		assertEquals("replies@mail.example", mails[0].getReplyTo()[0].toString());
		assertEquals("support@mail.example", mails[1].getAllRecipients()[0].toString());
	}

	@Test
	void behaviorsAreFoundByClientAndEventAndByEvent() {
		ClientEntity client = new ClientEntity();
		client.setId(7);
		// Client 7 and this event, and the event alone, both resolve to behavior 3.
		assertEquals(3, listener.getBehaviorEntity(client, BehaviorEvent.TERMINAL_STATUS_OFFLINE).getId());
		assertEquals(3, listener.getBehaviorEntity(BehaviorEvent.TERMINAL_STATUS_OFFLINE).getId());
	}

	/**
	 * Builds a bare entry, where a null window or rule is passed through as is, and asks the
	 * listener to judge it against the event.
	 */
	boolean matches(TemporalRule window, String rule, VisitEvent event) {
		BehaviorEntryEntity entry = new BehaviorEntryEntity();
		entry.setTemporalRule(window);
		entry.setRule(rule);
		return listener.evaluateEntry(entry, event);
	}

	/** A visit of Ann with her mobile phone and address; no client for client id 0 */
	static VisitEvent visit(long clientId, int guests) {
		VisitEvent event = new VisitEvent();
		// Client id 0 leaves the client unset, which is the no-client case.
		if (clientId != 0) {
			event.setClient(new ClientEntity());
			event.getClient().setId(clientId);
		}
		// This relies on a new VisitEvent already holding a visit object.
		event.getVisit().setGuests(guests);
		event.getVisit().setArrival(ARRIVAL);
		event.getSmsTargets().add(phone("44:7911123456:true"));
		event.getEmailTargets().add(email("ann@mail.example"));
		return event;
	}

	/** Runs the action of that type of client 7's VISIT behavior */
	boolean execute(BehaviorActionType type, CommApplicationEvent event) {
		// Takes the first action of that type from the first entry of client 7's visit behavior.
		// If there is none, get throws NoSuchElementException.
		BehaviorActionEntity action = listener.getBehaviorEntity(visit(7, 2)).getEntries()
		        .get(0).getActions().stream().filter(each -> each.getType() == type).findFirst().get();
		// The builder picks the executor by type, and its boolean result is returned unchanged.
		return executors.getBehaviorActionExecutor(type).executeAction(action, event);
	}

	/** Not a push event; the email executor knows it by its name */
	public static class TerminalStatusOfflineEvent extends CommApplicationEvent {
		@Getter
		private final List<EmailEntity> emailTargets = List.of(email("ann@mail.example"));

		public TerminalStatusOfflineEvent() {
			// terminal is passed as the event source.
			super("terminal");
		}

		/**
		 * Null SMS targets, so only the email path has any recipients.
		 */
		public List<PhoneEntity> getSmsTargets() {
			return null;
		}

		public EmailEntity getReplyToEmailTarget() {
			return null;
		}
	}
}
