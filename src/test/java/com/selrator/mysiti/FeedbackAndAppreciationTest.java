/*
 * Robolectric tests of feedback with and without attachments, the appreciation flow from creation
 * to approval, and profile updates, each checking both the screen and what the embedded test
 * server recorded. server.documents(name) lists the documents the server stored for an operation,
 * each with a TRACKER_NO, and post(name, i) gives the fields the app posted for one of them.
 * Uploaded files are fetched back over HTTP from server.baseUrl() + "/files/" and compared with
 * what was sent. Attachments arrive through outside intents answered with Host "result" commands,
 * and last returns the newest such intent.
 */
package com.selrator.mysiti;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.norbetix.selrator.sitisfa.activities.LoadUrl;
import com.selrator.mysiti.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Feedback, appreciations and the profile. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndAppreciationTest extends AppTestBase {

	/**
	 * A small PDF payload; its exact bytes are compared after the upload round trip.
	 */
	private static final byte[] PDF = "%PDF-1.4\n1 0 obj<<>>endobj\ntrailer<<>>\n%%EOF\n".getBytes();

	@Test
	public void feedbackIsSubmitted() {
		Host host = signIn("L5001", "pass5");
		host.click("Feedback");
		host.type("edittext_feedback", "The STB pairing guide helps a lot.");
		String screen = host.click("submit");
		// Exactly one feedback document must be stored; its TRACKER_NO is the reference number in
		// the thank-you text.
		List<Map<String, Object>> docs = server.documents("ADT_JDBC_ADD_FEEDBACK");
		assertEquals(1, docs.size());
		assertHas(screen, "Thank you for your feedback. Reference number " + docs.get(0).get("TRACKER_NO") + ".");
		assertEquals("The STB pairing guide helps a lot.", post("ADT_JDBC_ADD_FEEDBACK", 0).get("FEEDBACK_TEXT"));
	}

	@Test
	public void feedbackWithAPickedPdfUploadsItAndPostsItsReference() throws Exception {
		// The temp file is written before sign-in so that the picker result below can point at its
		// URI.
		File pdf = File.createTempFile("guide", ".pdf");
		FileOutputStream out = new FileOutputStream(pdf);
		out.write(PDF);
		out.close();
		Host host = signIn("L1001", "pass1");
		host.click("Feedback");
		host.type("edittext_feedback", "Please add a PDF export.");
		host.click("attachment");
		host.click("layout_pdf");
		// Choosing PDF sends a chooser intent out of the app instead of opening a screen of its
		// own.
		assertEquals("android.intent.action.CHOOSER", last(host).getAction());
		// Answering the chooser with the file URI shows the file path and confirms the attachment
		// with a toast.
		assertHas(host.exec("result OK uri=" + pdf.toURI()), "pdf_path AppCompatTextView \"" + pdf.getPath() + "\"",
				"toast: \"File attached successfully\"");
		String screen = host.click("submit");
		// With an attachment, the V2 operation is posted, and FILE_ATTACHMENT carries the upload
		// reference that the screen also shows.
		String ref = (String) post("ADT_JDBC_ADD_FEEDBACK_V2", 0).get("FILE_ATTACHMENT");
		assertHas(screen, "Reference number " + server.documents("ADT_JDBC_ADD_FEEDBACK_V2").get(0).get("TRACKER_NO") + ", attachment " + ref + ".");
		// The upload is fetched back by its reference with a .pdf suffix and compared as text with
		// the payload.
		InputStream in = new URL(server.baseUrl() + "/files/" + ref + ".pdf").openStream();
		byte[] back = new byte[PDF.length];
		assertEquals(PDF.length, in.read(back));
		in.close();
		assertEquals(new String(PDF), new String(back));
	}

	@Test
	public void galleryOrCameraIsOpenedAfterThePermissionAndThePhotoIsUploaded() {
		Host host = signIn("L1001", "pass1");
		host.click("Feedback");
		host.type("edittext_feedback", "Photo of the damaged STB.");
		host.click("attachment");
		host.click("layout_image");
		// Choosing the gallery asks for a permission first; the PICK intent goes out only after
		// the grant.
		assertHas(host.exec("dialogitem Choose from Gallery"), "[permission request]");
		host.exec("grant");
		assertEquals("android.intent.action.PICK", last(host).getAction());
		// Cancelling the pick leaves nothing attached, so the flow is repeated with the camera.
		host.exec("result CANCELED");
		host.click("attachment");
		host.click("layout_image");
		host.exec("dialogitem Take Photo");
		assertEquals("android.media.action.IMAGE_CAPTURE", last(host).getAction());
		assertHas(host.exec("result OK"), "toast: \"File attached successfully\"");
		host.click("submit");
		assertEquals("5001", post("ADT_JDBC_ADD_FEEDBACK_V2", 0).get("FILE_ATTACHMENT"));
	}

	@Test
	public void aPhotoPickedFromTheGalleryIsAttachedAndItsBytesUploaded() throws Exception {
		File photo = File.createTempFile("stb", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// A 40x30 JPEG is written so the attached preview can be checked by its size
		// (image=40x30).
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Host host = signIn("L1001", "pass1");
		host.click("Feedback");
		host.type("edittext_feedback", "Photo of the damaged STB.");
		host.click("attachment");
		host.click("layout_image");
		host.exec("dialogitem Choose from Gallery");
		host.exec("grant");
		String screen = host.exec("result OK media=" + photo);
		assertTrue(screen, screen.contains("data=content://media/external/images/media/1 for action=android.intent.action.PICK"));
		assertTrue(screen, screen.contains("image_attached AppCompatImageView desc=\"Attached image\" image=40x30"));
		assertTrue(screen, screen.contains("toast: \"File attached successfully\""));
		host.click("submit");
		String ref = (String) post("ADT_JDBC_ADD_FEEDBACK_V2", 0).get("FILE_ATTACHMENT");
		InputStream in = new URL(server.baseUrl() + "/files/" + ref + ".jpg").openStream();
		// The uploaded file with the .jpg suffix must match the photo file byte for byte.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
		in.close();
	}

	@Test
	public void appreciationIsCreatedListedPreviewedAndApproved() {
		Host host = signIn("L1001", "pass1");
		host.click("Appreciation");
		host.click("Create Appreciation");
		// Choosing "Search" in the EMP_ID dropdown opens a search dialog; radio button 1 picks the
		// search mode, and dialog item 0 takes the first hit.
		host.select("EMP_ID", "Search");
		host.exec("check radiobutton:1");
		host.type("SEARCH_TEXT_FIELD_ID", "Suresh");
		host.exec("dialog Search");
		// The display name keeps its surrounding spaces, and the later messages and list rows
		// repeat them.
		assertHas(host.exec("dialogitem 0"), "XMWEditText [EMP_DISPLAY_NAME] \" Suresh Patil \"");
		host.type("APPRECIATION_TEXT", "Closed two STB sales in one day!");
		String screen = host.click("SUBMIT");
		// The last stored appreciation document is the one this submit just added; its index is
		// reused for later post lookups.
		int newest = server.documents("ADT_JDBC_ADD_APPRECIATION").size() - 1;
		String no = (String) server.documents("ADT_JDBC_ADD_APPRECIATION").get(newest).get("TRACKER_NO");
		assertEquals("L1002", post("ADT_JDBC_ADD_APPRECIATION", newest).get("EMP_ID"));
		assertHas(screen, "Appreciation " + no + " for  Suresh Patil  is waiting for approval");
		host.exec("dialog OK");
		assertHas(host.click("Pending Appreciations"), "[1] " + no + " |  Suresh Patil  | Closed two STB sales in one day!");
		assertHas(host.click(no), "PendingAppreciations", "PENDING");
		host.click("PREVIEW");
		assertTrue(host.activity() instanceof LoadUrl);
		// Preview opens LoadUrl with a URL extra that points to the server's PDF for this tracker
		// number.
		assertEquals(server.baseUrl() + "/appreciation/" + no + ".pdf", host.activity().getIntent().getStringExtra("URL"));
		host.exec("back");
		assertHas(host.click("APPROVE"), "Appreciation " + no + " for  Suresh Patil  approved.");
		// Approving updates the same document, whose APPROVE field becomes "APPROVE".
		assertEquals("APPROVE", post("ADT_JDBC_ADD_APPRECIATION", newest).get("APPROVE"));
	}

	@Test
	public void profileIsShownAndUpdatedOnTheServer() {
		Host host = signIn("L1001", "pass1");
		assertHas(host.click("Profile"), "XMWTextView [EMPLOYEE_CODE] \"L1001\"", "XMWEditText [MOBILE_NUMBER] \"9800000001\"");
		host.type("FIRST_NAME", "Ravindra");
		host.type("MOBILE_NUMBER", "9811122233");
		assertHas(host.click("SUBMIT"), "Your profile has been updated.");
		host.exec("dialog OK");
		// Reopening the profile loads it again, so the new values show that the update reached the
		// server.
		assertHas(host.click("Profile"), "XMWEditText [FIRST_NAME] \"Ravindra\"", "XMWEditText [MOBILE_NUMBER] \"9811122233\"");
	}

	@Test
	public void emptyFeedbackIsRefusedAndAnAppreciationKeepsSeventyCharacters() {
		Host host = signIn("L5001", "pass5");
		host.click("Feedback");
		host.click("submit");
		// An empty feedback posts nothing, and the refusal appears only as a toast.
		assertEquals(0, server.documents("ADT_JDBC_ADD_FEEDBACK").size());
		assertEquals("Enter feedback", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
		host.exec("back");
		host.click("Appreciation");
		String longText = "Excellent work on the Kothrud STB campaign and every one of its customer visits";
		host.type("APPRECIATION_TEXT", longText);
		EditText text = (EditText) host.find("APPRECIATION_TEXT");
		// The text is longer than 70 characters; the field keeps only its first 70.
		assertEquals(longText.substring(0, 70), text.getText().toString());
	}

	private static android.content.Intent last(Host host) {
		// Returns the newest intent sent out of the app; this fails if none has been sent.
		List<Host.Out> out = host.outsideIntents();
		return out.get(out.size() - 1).intent;
	}
}
