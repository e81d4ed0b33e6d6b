// Part of the clinical server stand-in (see StandInServer): the chart's clinical media, answered from
// the patients' media and the server's media document types in ServerData.
//  - MediaCapture.LoadProfileItems: the document types that media may be filed as (mediaTypes).
//  - facade MediaManager.ImportPatientClinicalFile: a photo taken from the chart joins the patient's
//    media, with its document type, description and the visit it was taken in.
//  - MediaViewer.GetDocumentList: the patient's media, newest first; GetMediaThumbnail and
//    GetMediaFile: a document's image; a PDF document's file is the PDF that the server makes from
//    its pages' text (Apache PDFBox), its thumbnail and GetSinglePageFromMediaFile a page drawn as
//    an image, with the document's page count.
//  - ClinicalReview.LoadNoteAttachments: the media attached to a note.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.rendering.PDFRenderer;

import javax.imageio.ImageIO;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MediaCommands implements FeatureCommands {

    /** How the data file holds a document's date and time. */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("M/d/yyyy h:mm a", Locale.US);

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws IOException {
        if (command.endsWith(".MediaCapture.LoadProfileItems")) {
            JsonArray types = new JsonArray();
            for (ServerData.Category type : data.mediaTypes) {
                JsonObject item = new JsonObject();
                item.addProperty("ID", type.value);
                item.addProperty("Name", type.title);
                // filed at the patient's level or the visit's (the app's codes 3 and 1)
                JsonArray levels = new JsonArray();
                levels.add(3);
                levels.add(1);
                item.add("LevelLimitations", levels);
                types.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("DescriptionRequired", false);
            answer.add("AllowedTypes", types);
            answer.add("WoundTypes", new JsonArray());
            return answer;
        }
        synchronized (data) {
            if (command.endsWith(".MediaViewer.GetDocumentList")) {
                ServerData.Patient patient = data.findPatient(StandInServer.text(request, "PatientID"));
                if (patient == null) {
                    return null;
                }
                JsonArray documents = new JsonArray();
                for (int i = patient.media.size() - 1; i >= 0; i--) {
                    documents.add(document(patient.media.get(i), session));
                }
                JsonObject answer = new JsonObject();
                answer.add("DocumentList", documents);
                return answer;
            }
            if (command.endsWith(".ClinicalReview.LoadNoteAttachments")) {
                JsonArray documents = new JsonArray();
                for (ServerData.Patient patient : data.patients) {
                    for (ServerData.Note note : patient.notes) {
                        for (ServerData.Media media : patient.media) {
                            if (note.id.equals(StandInServer.text(request, "NoteID")) && note.attachments.contains(media.id)) {
                                documents.add(document(media, session));
                            }
                        }
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("DocumentList", documents);
                return answer;
            }
            if (command.endsWith(".MediaViewer.GetMediaThumbnail") || command.endsWith(".MediaViewer.GetMediaFile")
                    || command.endsWith(".MediaViewer.GetSinglePageFromMediaFile")) {
                String id = StandInServer.text(request, "DocumentID");
                for (ServerData.Patient patient : data.patients) {
                    for (ServerData.Media media : patient.media) {
                        if (media.id.equals(id)) {
                            JsonObject parts = new JsonObject();
                            JsonObject answer = new JsonObject();
                            if (media.pages == null) {
                                parts.addProperty("Content", Base64.getEncoder().encodeToString(media.image));
                                answer.addProperty("ContentType", "image/jpeg");
                            } else if (command.endsWith(".GetMediaFile")) {
                                parts.addProperty("Content", Base64.getEncoder().encodeToString(pdf(media.pages)));
                                answer.addProperty("ContentType", "application/pdf");
                            } else {
                                int page = request.has("PageNumber") ? request.get("PageNumber").getAsInt() : 1;
                                parts.addProperty("Content", Base64.getEncoder().encodeToString(page(pdf(media.pages), page)));
                                answer.addProperty("ContentType", "image/png");
                                answer.addProperty("Pages", media.pages.size());
                            }
                            answer.addProperty("FileExtension", media.fileType);
                            answer.add("$parts", parts);
                            return answer;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject document(ServerData.Media media, StandInServer.Session session) {
        JsonObject document = new JsonObject();
        document.addProperty("ID", media.id);
        document.addProperty("Description", media.description);
        document.addProperty("DocumentType", media.type);
        document.addProperty("FileType", media.fileType);
        // the app's "days,seconds": days since 12/31/1840, seconds since midnight
        LocalDateTime date = LocalDateTime.parse(media.date, DATE_TIME);
        document.addProperty("DateTime", ChronoUnit.DAYS.between(LocalDate.of(1840, 12, 31), date.toLocalDate()) + "," + date.toLocalTime().toSecondOfDay());
        document.addProperty("UserName", media.author);
        document.addProperty("IsImportedByMe", session.user.name.equals(media.author));
        document.addProperty("DAT", media.encounter);
        document.addProperty("Level", media.encounter == null || media.encounter.isEmpty() ? 0 : 1);
        document.addProperty("Pages", media.pages == null ? 1 : media.pages.size());
        document.addProperty("Retrievable", true);
        return document;
    }

    /** The PDF document of the pages' text, one page each. */
    private static byte[] pdf(List<String> pages) throws IOException {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream file = new ByteArrayOutputStream()) {
            PDType0Font font = PDType0Font.load(document, PDDocument.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf"));
            for (String text : pages) {
                PDPage page = new PDPage(PDRectangle.A6);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(font, 12);
                    content.newLineAtOffset(24, page.getMediaBox().getHeight() - 36);
                    content.showText(text);
                    content.endText();
                }
            }
            document.save(file);
            return file.toByteArray();
        }
    }

    /** A page (from 1) of the PDF document, drawn as a PNG image. */
    private static byte[] page(byte[] pdf, int page) throws IOException {
        try (PDDocument document = PDDocument.load(pdf); ByteArrayOutputStream image = new ByteArrayOutputStream()) {
            ImageIO.write(new PDFRenderer(document).renderImageWithDPI(page - 1, 36), "png", image);
            return image.toByteArray();
        }
    }

    @Override
    public String facade(ServerData data, StandInServer.Session session, String service, String operation, Map<String, String> fields) throws Refused {
        if (!service.endsWith(".Services.MediaManager") || !"ImportPatientClinicalFile".equals(operation)) {
            return null;
        }
        synchronized (data) {
            ServerData.Patient patient = data.findPatient(fields.get("EptId"));
            if (patient == null) {
                throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-PATIENT", "No patient " + fields.get("EptId"));
            }
            ServerData.Media media = new ServerData.Media();
            int count = 1;
            for (ServerData.Patient each : data.patients) {
                count += each.media.size();
            }
            media.id = "DCS" + count;
            media.type = fields.get("MediaManagerTypeInfo");
            for (ServerData.Category type : data.mediaTypes) {
                if (type.value.equals(media.type)) {
                    media.type = type.title;
                }
            }
            media.description = fields.get("Description");
            media.fileType = fields.get("FileExtension");
            media.encounter = fields.get("EptDat");
            media.author = session.user.name;
            media.date = LocalDateTime.now().format(DATE_TIME);
            media.image = Base64.getMimeDecoder().decode(fields.get("Data"));
            patient.media.add(media);
            return "<ErrorCode>0</ErrorCode><DcsID>" + media.id + "</DcsID>";
        }
    }
}
