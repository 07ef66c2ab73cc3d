/*
 * Builds and sends one plain-text mail. The constructor fixes the login, and the setters fill in
 * the sender, recipients, subject and body. send() then opens an authenticated session from the
 * system properties and reports success as a boolean.
 */
package com.dorvino.base.mail;

import com.dorvino.base.utils.Utils;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * A plain text mail sent over SMTP with authentication. The server is a setting: JavaMail's
 * mail.smtp.host and mail.smtp.port system properties (JavaMail's defaults are localhost and 25).
 */
public class Mail
{
	private final String user, password;
	private String[] to;
	private String from, subject, body;

	public Mail(String user, String password)
	{
		this.user = user;
		this.password = password;
	}

	public void setTo(String[] to) { this.to = to; }
	public void setFrom(String from) { this.from = from; }
	public void setSubject(String subject) { this.subject = subject; }
	public void setBody(String body) { this.body = body; }

	/** True when the server took the mail. */
	public boolean send()
	{
		// The system properties are only defaults here, so a host and port set before send() are
		// read at each call; only the auth flag is added on top.
		Properties props = new Properties(System.getProperties());
		props.put("mail.smtp.auth", "true");
		Session session = Session.getInstance(props, new Authenticator()
		{
			@Override
			protected PasswordAuthentication getPasswordAuthentication()
			{
				return new PasswordAuthentication(user, password);
			}
		});
		try
		{
			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(from));
			// Each address becomes a TO recipient; a null array throws NullPointerException inside
			// the try, which the catch turns into false.
			for(String address : to)
				msg.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
			msg.setSubject(subject);
			msg.setText(body);
			Transport.send(msg);
			return true;
		}
		catch(Exception e)
		{
			Utils.elog("Mail.send EX: " + e.toString());
			return false;
		}
	}
}
