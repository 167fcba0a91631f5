-- Client 7 and its messaging account; its behavior for VISIT, one entry whose rule and time window
-- decide, with an SMS, an email and a push action; client 111's VISIT behavior, for visits that
-- the listener finds none for; and client 7's behavior for TERMINAL_STATUS_OFFLINE
insert into commdb.client (client_id) values (7), (111);
insert into commdb.comm_account (id, client_id, active) values (1, 7, true);
insert into commdb.sender (sender_id, comm_account_id, name, sms_name, email_name, email_from, email_reply_to)
values (1, 1, 'Venue', 'RoVenue', 'Ro Venue', 'venue@mail.example', 'replies@mail.example');
insert into commdb.messaging_template (template_id, comm_account_id, type, subject, template_text) values
(1, 1, 'SMS', null, 'Hello ${event.visit.name}, your table for ${event.visit.guests} is ready'),
(2, 1, 'EMAIL', 'Welcome, ${event.visit.name}', 'You arrived at ${timeFormatter.print(event.visit.arrival)} with ${event.visit.guests} guests.'),
(3, 1, 'PUSH', null, '${event.visit.name} arrived with ${event.visit.guests} guests');
insert into commdb.mktg_behavior (behavior_id, client_id, event)
values (1, 7, 'VISIT'), (2, 111, 'VISIT'), (3, 7, 'TERMINAL_STATUS_OFFLINE');
insert into commdb.mktg_behavior_entry (entry_id, behavior_id, rule, rule_start, rule_end)
values (1, 1, 'event.visit.guests > 1', '2026-01-01 00:00:00', '2100-01-01 00:00:00'), (2, 2, null, null, null),
(3, 3, null, null, null);
insert into commdb.mktg_behavior_action (action_id, entry_id, type, sender_id) values (1, 1, 'MESSAGE_SMS', 1),
(2, 1, 'MESSAGE_EMAIL', 1), (3, 1, 'MESSAGE_PUSH', 1), (4, 2, 'MESSAGE_PUSH', 1), (5, 3, 'MESSAGE_EMAIL', 1);
insert into commdb.mktg_behavior_action_sms (action_id, template_id) values (1, 1);
insert into commdb.mktg_behavior_action_email (action_id, template_id) values (2, 2), (5, 2);
insert into commdb.mktg_behavior_action_push (action_id, template_id) values (3, 3), (4, 3);
