/*
 * Builds a pay slip PDF with iText from a PaySlipModel and writes it to a given file path.
 * createPdf first stores the model and context in static fields. It then opens an A4 document and
 * calls the section builders in a fixed top-to-bottom order: the header with title, company name
 * and optional logo, then employee details, two attendance rows, earnings beside deductions,
 * totals, net pay in figures and in words, and a closing note. Each builder reads the static model
 * and returns a table for createPdf to add, so the fields must be set before any builder runs, and
 * they hold only the latest call's data. The caller learns of the finished file through
 * OnDocumentClose.
 */
package com.lorlatra.employeetracker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Base64;
import android.util.Log;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.Barcode128;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.lorlatra.employeetracker.model.PaySlipModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;

public class PDFUtility {
    /**
     * Log tag used when closing the writer fails in createPdf.
     */
    private static final String TAG = "PDFUtility";
    /**
     * Set at the start of each createPdf call and read by every section builder, so it always
     * reflects the most recent call rather than being passed as a parameter.
     */
    static PaySlipModel paySlipData;
    /**
     * Stored from the createPdf argument and passed to addHeader; the builders do not read it.
     */
    static Context context;

    //////////////////////Fonts used in the PDF Document/////////////////////
    private static Font FONT_TITLE = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD);
    /**
     * Shared static font instances, so every table and every call uses the same objects; changing
     * one here changes every cell that uses it.
     */
    private static Font FONT_SUBTITLE = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
    private static Font FONT_CELL = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);
    private static Font FONT_COLUMN = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.NORMAL);


    /**
     * Entry point: validates the path, prepares the page, adds the sections in reading order, then
     * closes the document and notifies the callback with the written file. Any exception from a
     * builder or the file stream leaves createPdf after the document is closed, so the callback
     * runs only when all sections were added.
     */
    @SuppressWarnings("deprecation")
    public static void createPdf(Context mContext, final OnDocumentClose mCallback, String mFilePath, boolean isPortrait,
                                 PaySlipModel paySlipModel) throws Exception {

        // These must be assigned before setMetaData and the builders run, because those methods
        // read the static fields rather than parameters.
        context = mContext;
        paySlipData = paySlipModel;
        // A blank path is rejected before any file is touched; the exception type is
        // NullPointerException even though the string itself is not null.
        if (mFilePath.equals("")) {
            throw new NullPointerException("PDF File Name can't be null or blank. PDF File can't be created");
        }

        // An existing file at the path is removed first so the output stream starts from an empty
        // file instead of writing over an older slip.
        File file = new File(mFilePath);
        if (file.exists()) {
            file.delete();

            /**Make sure that file is deleted.*/
            Thread.sleep(50);
        }

        ///////////////Creating an instance of the Document///////////////
        Document doc = new Document();

        //////////////Setting document margin/////////////////////////////
        doc.setMargins(24, 24, 32, 32);

        //////////////Setting page size according to the orientation/////////////
        if (isPortrait)
            doc.setPageSize(PageSize.A4);
        else
            doc.setPageSize(PageSize.A4.rotate());
        //////////////Getting instance of pdf writer//////////////////////////////
        PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(mFilePath));

        // Asks iText to write compressed object and cross-reference streams, which makes the file
        // smaller at the cost of needing a PDF 1.5 reader.
        writer.setFullCompression();
        ///////////////////Opening the document ////////////////////////
        doc.open();
        // The document is closed even when a table fails, so its file stream is released.
        try {
            ////////////////MetaData of the file to be created//////////////

            setMetaData(doc);

            // The header must be added after doc.open and before the body; iText accepts content
            // only while the document is open.
            addHeader(context, doc);
            /////////////////////Adding Body/////////////////////////////////
            addEmptyLine(doc, 2);

            // The sections follow the printed order of the slip, and the blank paragraphs between
            // them act as vertical spacing. The column fractions of the salary, total and net pay
            // tables are matched, so moving one of them breaks the visual alignment.
            doc.add(CreateEmpDataTable());
            addEmptyLine(doc, 1);
            // The two attendance tables share their first five column fractions, so together they
            // read as one block with four pairs on top and three below.
            doc.add(CreateEmpLeaveDataTable1());
            doc.add(CreateEmpLeaveDataTable2());
            addEmptyLine(doc, 1);
            // A DocumentException thrown here, wrapping any JSON problem in the earnings or
            // deductions, ends createPdf with nothing more added.
            doc.add(CreateEmpSalaryDataTable());
            doc.add(CreateEmpTotalSalaryDataTable());
            // Net pay is shown in figures first and then in words; both read the same NetSalary
            // string.
            doc.add(CreateEmpSalaryFoterDataTable1());
            doc.add(CreateEmpSalaryFoterDataTable2());

            // Create Table and add it to the Document
            addEmptyLine(doc, 4);
            doc.add(CreateEmpFoterDataTable1());

        } finally {
            ///////////////////////////////////////////////////////////////
            doc.close();
        }
        // A failure while closing the writer is only logged, so the callback below still fires
        // once the document itself has closed.
        try {
            writer.close();
        } catch (Exception e) {
            Log.e(TAG, "Error While Closing pdfWriter : " + e.toString());
        }
        // The callback is optional; it receives a File for the same path that was written, not a
        // new copy.
        if (mCallback != null) {
            mCallback.onPDFDocumentClose(file);
        }
    }

    /**
     * Adds the given number of paragraphs, each holding a single space, so each contributes one
     * line of height. A count of zero or below adds nothing.
     */
    private static void addEmptyLine(Document doc, int number) throws DocumentException {
        for (int i = 0; i < number; i++) {
            doc.add(new Paragraph(" "));
        }
    }

    /**
     * Sets the PDF info fields from the model. The creation date comes from the device clock, the
     * company name is used as both author and creator, and a custom entry is stored keyed by the
     * employee name with the company name as its value.
     */
    private static void setMetaData(Document doc) {
        doc.addCreationDate();
        doc.addAuthor(paySlipData.CompName);
        doc.addCreator(paySlipData.CompName);
        doc.addHeader(paySlipData.Empname, paySlipData.CompName);
    }

    //PDF HEADER
    @SuppressWarnings("deprecation")
    private static void addHeader(Context context, Document doc) throws Exception {
        // Reused for each of the three header cells in turn; each cell is added to the table
        // before the variable is reassigned.
        PdfPCell temp;

        //////////////////Create Table for Header///////////////////////////////////

        PdfPTable tableHeader = new PdfPTable(3);
        // Three columns weighted 2:7:2 across the full width. Out of 11 parts, the title and logo
        // columns get about 18% each and the company name about 64%.
        tableHeader.setWidthPercentage(100);
        tableHeader.setWidths(new float[]{2, 7, 2});
        tableHeader.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        tableHeader.getDefaultCell().setVerticalAlignment(Element.ALIGN_CENTER);
        tableHeader.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        // Cells built with addElement are in composite mode, where the paragraph alignment governs
        // and the cell's horizontal alignment does not, which is why each paragraph is centred
        // itself.
        Paragraph paragraph;
        // CELL 1
        temp = new PdfPCell();
        temp.setHorizontalAlignment(Element.ALIGN_CENTER);
        temp.setBorder(Rectangle.NO_BORDER);
        temp.setPadding(8);
        // Measures the top padding from the font's ascender rather than the leading, so the first
        // line sits closer to the cell's top edge.
        temp.setUseAscender(true);

        paragraph = new Paragraph("PAY SLIP", FONT_TITLE);
        paragraph.setAlignment(Element.ALIGN_CENTER);
        temp.addElement(paragraph);

        // The pay period text from the model is shown under the PAY SLIP title in the smaller cell
        // font.
        paragraph = new Paragraph(paySlipData.MonthYear, FONT_CELL);
        paragraph.setAlignment(Element.ALIGN_CENTER);
        temp.addElement(paragraph);

        tableHeader.addCell(temp);

        // CELL 2
        temp = new PdfPCell();
        temp.setHorizontalAlignment(Element.ALIGN_CENTER);
        temp.setBorder(Rectangle.NO_BORDER);
        temp.setPadding(8);
        temp.setUseAscender(true);

        paragraph = new Paragraph(paySlipData.CompName, FONT_TITLE);
        paragraph.setAlignment(Element.ALIGN_CENTER);
        temp.addElement(paragraph);

        tableHeader.addCell(temp);

        // CELL 3
        try {
            // An empty CompLogo skips decoding and leaves an empty third cell. A null value throws
            // here and is handled by the catch below, with the same result.
            if (!paySlipData.CompLogo.equalsIgnoreCase("")) {
                // Decodes the Base64 logo to bytes and then to a bitmap. If the bytes are not an
                // image, decodeByteArray returns null and compress throws, which falls through to
                // the empty-cell branch below.
                byte[] decodedString = Base64.decode(paySlipData.CompLogo, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Re-encodes the bitmap as PNG so iText receives one known image format whatever
                // format the original bytes were in.
                decodedByte.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Image logoImage;

                logoImage = Image.getInstance(stream.toByteArray());
                logoImage.setWidthPercentage(80.0f);
                // Scales proportionally to fit within 80 by 80 points; for example, a 200 by 100
                // image becomes 80 by 40.
                logoImage.scaleToFit(80, 80);
                PdfPCell logoCell = new PdfPCell(logoImage);
                logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                logoCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                logoCell.setBorder(Rectangle.NO_BORDER);
                // The logo cell is wrapped in a further cell so the common alignment, border and
                // padding settings below apply to both branches the same way.
                temp = new PdfPCell(logoCell);
            } else temp = new PdfPCell();
            temp.setHorizontalAlignment(Element.ALIGN_CENTER);
            temp.setVerticalAlignment(Element.ALIGN_MIDDLE);
            temp.setUseAscender(true);
            temp.setBorder(Rectangle.NO_BORDER);
            temp.setPadding(2);
            tableHeader.addCell(temp);
        } catch (Exception err) {
            temp = new PdfPCell();
            temp.setHorizontalAlignment(Element.ALIGN_CENTER);
            temp.setVerticalAlignment(Element.ALIGN_MIDDLE);
            temp.setUseAscender(true);
            temp.setBorder(Rectangle.NO_BORDER);
            temp.setPadding(2);
            tableHeader.addCell(temp);
            Log.e("err:", "exception: " + err.getMessage());
        }

        doc.add(tableHeader);
    }

    /**
     * Employee details as label/value pairs, two pairs per row, giving five rows for the ten
     * fields. The model strings are placed as they are, with no formatting.
     */
    private static PdfPTable CreateEmpDataTable() throws DocumentException {
        // Create Table
        PdfPTable table = new PdfPTable(4);
        // Set Column widths
        table.setWidthPercentage(100);
        // Weights 1:2:1:2 out of 6 give each label a sixth of the width and each value a third.
        table.setWidths(new float[]{1, 2, 1, 2});
        // set cell
        PdfPCell cellTemp;


        // EMPLOYEE ID Column
        cellTemp = new PdfPCell(new Phrase("Employee ID", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        // The value cells use the same column font as the labels, so only their position tells
        // labels and values apart.
        cellTemp = new PdfPCell(new Phrase(paySlipData.EmpId, FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);


        // Location Column
        cellTemp = new PdfPCell(new Phrase("Location", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);


        cellTemp = new PdfPCell(new Phrase(paySlipData.LocName, FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        //Name
        cellTemp = new PdfPCell(new Phrase("Name", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        cellTemp = new PdfPCell(new Phrase(paySlipData.Empname, FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        //P F NO.
        cellTemp = new PdfPCell(new Phrase("P F No.", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        cellTemp = new PdfPCell(new Phrase(paySlipData.PfAcc, FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        // Designation Column
        cellTemp = new PdfPCell(new Phrase("Designation", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);


        cellTemp = new PdfPCell(new Phrase(paySlipData.Desig, FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        //PAN NO.
        cellTemp = new PdfPCell(new Phrase("PAN No.", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        cellTemp = new PdfPCell(new Phrase(paySlipData.PanNum, FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        // Department Column
        cellTemp = new PdfPCell(new Phrase("Department", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);


        cellTemp = new PdfPCell(new Phrase(paySlipData.Deprt, FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        //MODE_OF_PAYMENT
        cellTemp = new PdfPCell(new Phrase("Mode of Payment", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        cellTemp = new PdfPCell(new Phrase(paySlipData.ModePay, FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        // DOJ
        cellTemp = new PdfPCell(new Phrase("DOJ", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        cellTemp = new PdfPCell(new Phrase(paySlipData.DOJ, FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        // Balance PL
        cellTemp = new PdfPCell(new Phrase("Balance PL", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);


        cellTemp = new PdfPCell(new Phrase(paySlipData.BalPL, FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        return table;
    }

    /**
     * First attendance row: four label/value pairs in eight columns, filled in a single row.
     */
    private static PdfPTable CreateEmpLeaveDataTable1() throws DocumentException {
        // Create Table
        PdfPTable table = new PdfPTable(8);
        // Set Column widths
        table.setWidthPercentage(100);
        // Weights total 12, so each label gets 2/12 and each count 1/12 of the width.
        table.setWidths(new float[]{2, 1, 2, 1, 2, 1, 2, 1});
        // set cell
        PdfPCell cellTemp;


        //WORKING_DAYS
        cellTemp = new PdfPCell(new Phrase("Working days", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        cellTemp = new PdfPCell(new Phrase(paySlipData.workDays, FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        // WEEKLY OFF
        cellTemp = new PdfPCell(new Phrase("Weekly Off", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);


        cellTemp = new PdfPCell(new Phrase(paySlipData.weeklyOff, FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);


        //Comp. Off
        cellTemp = new PdfPCell(new Phrase("Comp. Off", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        cellTemp = new PdfPCell(new Phrase(paySlipData.CompOff, FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);


        // PAID HOLIDAY
        cellTemp = new PdfPCell(new Phrase("Paid Holiday", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        cellTemp = new PdfPCell(new Phrase(paySlipData.PaidHoliday, FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        return table;
    }

    /**
     * Second attendance row: three pairs in six columns that continue the layout of the first row.
     */
    private static PdfPTable CreateEmpLeaveDataTable2() throws DocumentException {
        // Create Table
        PdfPTable table = new PdfPTable(6);

        // Set Column widths
        table.setWidthPercentage(100);
        // The first five weights repeat the first row's 2,1,2,1,2 out of the same total of 12, so
        // those columns line up. The last value column's 4 equals the first row's remaining 1+2+1,
        // so it spans under the last three columns.
        table.setWidths(new float[]{2, 1, 2, 1, 2, 4});
        // set cell
        PdfPCell cellTemp;


        //PAID LEAVE
        cellTemp = new PdfPCell(new Phrase("Paid Leave", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        cellTemp = new PdfPCell(new Phrase(paySlipData.PaidLeave, FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);


        //ABSENT
        cellTemp = new PdfPCell(new Phrase("Absent", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        cellTemp = new PdfPCell(new Phrase(paySlipData.Absent, FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);


        // PAYBLE DAYS
        cellTemp = new PdfPCell(new Phrase("Payable days", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        cellTemp = new PdfPCell(new Phrase(paySlipData.PaybleDays, FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        return table;
    }

    /**
     * Places the earnings table and the deductions table side by side as two cells of one outer
     * row. Both inner tables are padded to the same number of rows.
     */
    private static PdfPTable CreateEmpSalaryDataTable() throws DocumentException {
        // Create Table
        PdfPTable table = new PdfPTable(2);
        // Set Column widths
        table.setWidthPercentage(100);
        // Weights of 1.8 to 1 give the earnings side about 64% and the deductions side about 36%;
        // the total table below uses the same split.
        table.setWidths(new float[]{1.8f, 1f});
        // set cell
        PdfPCell cellTemp;

        // Three equal columns: earning name, the value shown under As per CTC, and the value shown
        // under Earned.
        PdfPTable tableLeft = new PdfPTable(3);
        // Set Column widths
        tableLeft.setWidthPercentage(100);
        tableLeft.setWidths(new float[]{1f, 1f, 1f});

        // A.Earnings
        cellTemp = new PdfPCell(new Phrase("A.Earnings", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        tableLeft.addCell(cellTemp);

        // As PER CTC
        cellTemp = new PdfPCell(new Phrase("As per CTC", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        tableLeft.addCell(cellTemp);

        // Earned
        cellTemp = new PdfPCell(new Phrase("Earned", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        tableLeft.addCell(cellTemp);

        // Any exception in this block, including a JSONException from a short or non-array
        // entry, is passed on as a DocumentException, so no slip is made without these sections.
        try {

            // Each earning is itself a JSON array read by position. Zero earnings leaves only the
            // header row on the left.
            for (int i = 0; i < paySlipData.Earnings.length(); i++) {
                JSONArray earning = paySlipData.Earnings.getJSONArray(i);

                //Earnings
                cellTemp = new PdfPCell(new Phrase(earning.get(0).toString(), FONT_COLUMN));
                cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellTemp.setBorderWidth(0);
                cellTemp.setPadding(4);
                tableLeft.addCell(cellTemp);

                //PER CTC
                cellTemp = new PdfPCell(new Phrase(earning.get(3).toString(), FONT_COLUMN));
                cellTemp.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellTemp.setBorderWidthTop(0);
                cellTemp.setBorderWidthBottom(0);
                cellTemp.setPadding(4);
                tableLeft.addCell(cellTemp);

                //EARNED
                cellTemp = new PdfPCell(new Phrase(earning.get(2).toString(), FONT_COLUMN));
                cellTemp.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellTemp.setBorderWidth(0);
                cellTemp.setPadding(4);
                tableLeft.addCell(cellTemp);
            }

            // Two equal columns: deduction name and amount.
            PdfPTable tableRight = new PdfPTable(2);
            // Set Column widths
            tableRight.setWidthPercentage(100);
            tableRight.setWidths(new float[]{1f, 1f});


            // B.Deduction
            cellTemp = new PdfPCell(new Phrase("B.Deduction", FONT_COLUMN));
            cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cellTemp.setPadding(4);
            tableRight.addCell(cellTemp);

            // Amount
            cellTemp = new PdfPCell(new Phrase("Amount", FONT_COLUMN));
            cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cellTemp.setPadding(4);
            tableRight.addCell(cellTemp);

            // Each deduction is a JSON array where position 0 is the label and position 2 is the
            // amount, so it needs at least three entries.
            for (int i = 0; i < paySlipData.Deductions.length(); i++) {
                JSONArray deduction = paySlipData.Deductions.getJSONArray(i);
                //Deductions
                cellTemp = new PdfPCell(new Phrase(deduction.get(0).toString(), FONT_COLUMN));
                cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellTemp.setBorderWidth(0);
                cellTemp.setPadding(4);
                tableRight.addCell(cellTemp);

                //Amount
                cellTemp = new PdfPCell(new Phrase(deduction.get(2).toString(), FONT_COLUMN));
                cellTemp.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellTemp.setBorderWidthTop(0);
                cellTemp.setBorderWidthBottom(0);
                // Dropping the right border as well leaves only a left rule, since the outer cell
                // already frames the right edge.
                cellTemp.setBorderWidthRight(0);
                cellTemp.setPadding(4);
                tableRight.addCell(cellTemp);
            }


            // TDS
            cellTemp = new PdfPCell(new Phrase("TDS", FONT_COLUMN));
            cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cellTemp.setBorderWidth(0);
            cellTemp.setPadding(4);
            tableRight.addCell(cellTemp);

            // TDS AMT
            cellTemp = new PdfPCell(new Phrase(paySlipData.TdsAmt, FONT_COLUMN));
            cellTemp.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cellTemp.setBorderWidthTop(0);
            cellTemp.setBorderWidthBottom(0);
            cellTemp.setBorderWidthRight(0);
            cellTemp.setPadding(4);
            tableRight.addCell(cellTemp);

            // Pad the deduction side with empty rows so both sides have the same height
            int diff = (paySlipData.Earnings.length() - ((1 + paySlipData.Deductions.length())));
            Log.e("diff", "diff: " + diff);
            for (int k = 1; k <= diff; k++) {
                cellTemp = new PdfPCell(new Phrase("", FONT_COLUMN));
                cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellTemp.setBorderWidth(0);
                cellTemp.setPadding(4);
                tableRight.addCell(cellTemp);

                cellTemp = new PdfPCell(new Phrase("", FONT_COLUMN));
                cellTemp.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellTemp.setBorderWidthTop(0);
                cellTemp.setBorderWidthBottom(0);
                cellTemp.setBorderWidthRight(0);
                cellTemp.setPadding(4);
                tableRight.addCell(cellTemp);
                Log.e("diff", "diff: " + diff);
            }

            // Each inner table is wrapped in a cell of the outer two-column table, so the left one
            // sits in the 1.8 column and the right one in the 1 column.
            table.addCell(new PdfPCell(tableLeft));
            table.addCell(new PdfPCell(tableRight));
        } catch (Exception e) {
            // Wraps any failure so callers only need to handle DocumentException; the partly built
            // table is discarded.
            throw new DocumentException(e);
        }
        return table;
    }

    /**
     * One totals row under the salary table: gross income with its CTC and earned totals, then
     * total deductions.
     */
    private static PdfPTable CreateEmpTotalSalaryDataTable() throws DocumentException {

        //Gross income
        // Create Table
        PdfPTable table = new PdfPTable(5);

        // Set Column widths
        table.setWidthPercentage(100);
        // Weights total 5.6. The first three take 3.6/5.6, about 64.3%, the same share as 1.8/2.8
        // above. The last two take 2/5.6, about 35.7%, so the totals sit under the earnings and
        // deduction columns.
        table.setWidths(new float[]{1.2f, 1.2f, 1.2f, 1f, 1f});
        // set cell
        PdfPCell cellTemp;

        //A. Gross Income Rs.
        cellTemp = new PdfPCell(new Phrase("A. Gross Income Rs.", FONT_CELL));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(1);
        table.addCell(cellTemp);

        //totalCTC
        cellTemp = new PdfPCell(new Phrase(paySlipData.totalCTC + "", FONT_CELL));
        cellTemp.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);
        //earned
        cellTemp = new PdfPCell(new Phrase(paySlipData.earned + "", FONT_CELL));
        cellTemp.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        //B. Total Ded. Rs.
        cellTemp = new PdfPCell(new Phrase("B. Total Ded. Rs.", FONT_CELL));
        cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        //totalDeducutuon
        cellTemp = new PdfPCell(new Phrase(paySlipData.TotDedAmt, FONT_CELL));
        cellTemp.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);


        return table;


    }

    /**
     * Net pay row: a wide label and a value column whose share matches the totals table's last
     * column.
     */
    private static PdfPTable CreateEmpSalaryFoterDataTable1() throws DocumentException {

        // Create Table
        PdfPTable table = new PdfPTable(2);

        // Set Column widths
        table.setWidthPercentage(100);
        // The value column gets 1/5.6 of the width, about 17.9%, the same as the total deduction
        // amount above, so net pay lines up under it.
        table.setWidths(new float[]{4.6f, 1f});
        // set cell
        PdfPCell cellTemp;

        //C = (A-B) Net Pay Rs.
        cellTemp = new PdfPCell(new Phrase("C = (A-B)Net Pay Rs.", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        //totalNetSalary
        cellTemp = new PdfPCell(new Phrase(paySlipData.NetSalary, FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        return table;


    }

    /**
     * A single full-width row stating the net pay in words.
     */
    private static PdfPTable CreateEmpSalaryFoterDataTable2() throws DocumentException {
        // Create Table
        PdfPTable table = new PdfPTable(1);

        // Set Column widths
        table.setWidthPercentage(100);
        table.setWidths(new float[]{1});
        // set cell
        PdfPCell cellTemp;

        // The trimmed NetSalary string is passed to Currency.convertToIndianCurrency, and its
        // result is wrapped in parentheses after the label below.
        String amountInWords = Currency.convertToIndianCurrency(paySlipData.NetSalary.trim());

        cellTemp = new PdfPCell(new Phrase("Net Pay In Words (" + amountInWords + ")", FONT_CELL));
        cellTemp.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);
        return table;

    }

    /**
     * A borderless, right-aligned note closing the slip, with no data from the model.
     */
    private static PdfPTable CreateEmpFoterDataTable1() throws DocumentException {
        // Create Table
        PdfPTable table = new PdfPTable(1);
        // Set Column widths
        table.setWidthPercentage(100);
        table.setWidths(new float[]{1});
        // set cell
        PdfPCell cellTemp;


        cellTemp = new PdfPCell(new Phrase("(It is a computer generated statement, hence no signature)", FONT_COLUMN));
        cellTemp.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellTemp.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTemp.setBorder(Rectangle.NO_BORDER);
        cellTemp.setPadding(4);
        table.addCell(cellTemp);

        return table;

    }

    /**
     * Builds a one-column table whose only cell holds a fresh employee details table with 24
     * points of padding, so it reads the model as it is when called.
     */
    private static PdfPTable CreateEmpFoter() throws DocumentException {
        //Create Table
        PdfPTable table = new PdfPTable(1);

        // Set Column widths
        table.setWidthPercentage(100);
        table.setPaddingTop(10);
        table.setWidths(new float[]{1});
        // set cell
        PdfPCell cellTemp;

        cellTemp = new PdfPCell(CreateEmpDataTable());
        cellTemp.setPadding(24);
        table.addCell(cellTemp);
        return table;


    }

    /**
     * Returns an iText image made from the given bytes by drawing the decoded bitmap onto a new
     * ARGB bitmap and re-encoding it as PNG. When mInvertColor is true, SRC_IN with blue keeps
     * each pixel's alpha and replaces its colour, so visible pixels turn solid blue and
     * transparent ones stay clear.
     */
    private static Image getImage(byte[] img, boolean mInvertColor) throws Exception {
        Paint paint = new Paint();
        ////////////////////////////////////////tint the image blue/////////////////////////////////////
        if (mInvertColor) {
            ColorFilter filter = new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
            paint.setColorFilter(filter);
        }
        // If the bytes do not decode, decodeByteArray returns null and getWidth below throws, so
        // the caller gets an exception rather than an empty image.
        Bitmap icon = BitmapFactory.decodeByteArray(img, 0, img.length);
        Bitmap tempBitMap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(tempBitMap);
        canvas.drawBitmap(icon, 0, 0, paint);
        ///////////////////////////////////////////////////////////////////////////////////////
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        tempBitMap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image image = Image.getInstance(stream.toByteArray());
        //scaling image
        image.setWidthPercentage(80.0f);
        return image;
    }

    /**
     * Builds a Code 128 barcode image for the given text from the writer's direct content, so the
     * writer must be open. The null font leaves no readable text under the bars, and the bars are
     * drawn in black.
     */
    private static Image getBarcodeImage(PdfWriter mWriter, String mCode) {
        Barcode128 code128 = new Barcode128();
        code128.setFont(null);
        code128.setCode(mCode);
        code128.setCodeType(Barcode128.CODE128);
        code128.setTextAlignment(Element.ALIGN_BASELINE);
        return code128.createImageWithBarcode(mWriter.getDirectContent(), BaseColor.BLACK, null);
    }

    /**
     * Callback that createPdf invokes once, after the document has closed, with the File for the
     * output path.
     */
    public interface OnDocumentClose {
        void onPDFDocumentClose(File file);
    }
}
