/*
 * Lets an employee pick one document from the device, tag it with a type from a cached list and
 * send it to a SOAP web service. onCreateView loads the stored user and the cached types, then
 * binds the views, fills the spinner and wires the buttons; with no cached list none of this setup
 * happens. Picking a file runs openMediaContent, the system chooser, onActivityResult and
 * savefile, which copies the file into app storage and leaves the file and fileData fields set.
 * Saving runs UploadUserDocsFunction, which builds the request with add() on a worker thread and
 * shows the outcome on the main thread, wrapped by progressSet and hideProgress. UploadUserImage
 * sends the same request through an AsyncTask.
 */
package com.lorlatra.employeetracker.fragments;

import com.lorlatra.employeetracker.util.ServiceUrl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.model.Users;
import com.lorlatra.employeetracker.util.DocumentModel;
import com.lorlatra.employeetracker.util.Utilss;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Holds the picked document and the chosen type between the pick and the upload, so add() reads
 * whatever savefile and the spinner listener last stored.
 */
public class UploadDocments extends Fragment {
    View view;
    private RelativeLayout relativeLayoutspnr;
    private Spinner DocTypeSpin;
    private TextView selectedDocName;
    private Button selectDocBtn,saveBtn;
    SharedPreferences pref;
    Users user;
    /**
     * Starts empty; the spinner is filled from the list parsed in onCreateView instead.
     */
    ArrayList<DocumentModel> documentModelArrayList = new ArrayList<>();
    ArrayAdapter adapter;
    DatabaseHandler db;
    /**
     * Name of the selected type; only docValue is sent to the service.
     */
    String docType;
    ImageView selectedDocType;
    String docValue;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_upload_docments, container, false);
        // The same preferences file holds the cached document types and
        // the company code.
        pref = getContext().getSharedPreferences("EmployeeTrackerpref", Context.MODE_PRIVATE);

        db = new DatabaseHandler(getContext());

        // When several users are stored, the loop leaves the last one in user; a null or empty
        // list leaves user null, and add() will then fail.
        List<Users> li = db.getUserDetails();
        if (li != null) {
            for (Users cn : li) {
                user = cn;
            }
        }
        try {
            // Parses the JSON list cached under "DocTypes" into DocumentModel objects.
            ArrayList<DocumentModel> group = new Gson().fromJson(pref.getString("DocTypes", ""),
                    new TypeToken<ArrayList<DocumentModel>>() {
                    }.getType());
            // A null parse result means no list is cached, so the screen stays unbound and its
            // buttons do nothing.
            if (group==null) {
                Toast.makeText(getContext(), "Please Refresh Your App from Dashboard", Toast.LENGTH_SHORT).show();
            }
            else {
                // initView must run first, because setSpinner and listeners use the views it looks
                // up.
                initView();
                setSpinner(group);
                listeners();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    private void listeners() {
        DocTypeSpin.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // Each selection overwrites docValue and docType, so the upload always
                        // carries the type shown in the spinner.
                        DocumentModel dt = (DocumentModel) parent.getSelectedItem();
                        docValue = dt.value;
                        docType = dt.name;
                        Log.e("main ","slelected"+ ((DocumentModel) parent.getSelectedItem()).name);

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        selectDocBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMediaContent();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UploadUserDocsFunction();


            }
        });

    }

    /**
     * Set by savefile on a successful copy and cleared on failure; add() reads file's name and
     * fileData's text.
     */
    File file;
    String mimeType;
    String fileData;

    // Copies the picked document into app storage and keeps it as Base64 for upload
    void savefile(Uri sourceuri) {
        try {
            // Opens the picked content read-only; a null descriptor skips the copy but still runs
            // the name and icon update below.
            ParcelFileDescriptor pfd = getContext().getContentResolver().
                    openFileDescriptor(sourceuri, "r");
            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                InputStream in = new FileInputStream(fd);
                DocumentFile documentFile = DocumentFile.fromSingleUri(getContext(), sourceuri);
                // getName() strips directory parts, so a name like "a/b/report.pdf" becomes
                // "report.pdf" in the app's external files directory.
                String nam = documentFile.getName();
                File baseDir = getContext().getExternalFilesDir(null);
                File target = new File(baseDir, new File(nam).getName());
                // A name of ".." survives getName(), but its canonical path is the parent of
                // baseDir, which fails this prefix test and throws before anything is written.
                if (!target.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + nam);
                }
                file = target;
                // Stored in the field for later use; setImage works out its own type from the file
                // name.
                mimeType = getMimeType(file.getAbsolutePath());
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }

                getBytes(in);

                // Base64 turns every 3 bytes into 4 characters, so a 1,000-byte file becomes
                // ceil(1000/3) × 4 = 1,336 characters; NO_WRAP keeps it on one line for the JSON
                // field.
                fileData = encodeFileToBase64Binary(file);
                Log.e("file: ", "file: " + fileData);
                Log.e("file: ", "file: " + fileData.length());


                out.flush();

                in.close();
                out.close();
                pfd.close();

            }
        } catch (Exception e) {
            Log.e("err: ", "err: " + e.getMessage());
            // A failed copy leaves no document chosen, so an earlier one is not uploaded instead.
            file = null;
            fileData = null;
            selectedDocName.setText("");
            return;
        }
        // Runs only after a copy without exceptions; the shown name is the source name, which may
        // differ from the stored file name.
        DocumentFile documentFile = DocumentFile.fromSingleUri(getContext(), sourceuri);
        selectedDocName.setText(documentFile.getName());
        setImage();
    }

    public void setImage() {
        DocumentFile documentFile  = DocumentFile.fromFile(file);
        String data = documentFile.getName();
        // This local mimeType shadows the field, so the field keeps the value getMimeType gave it.
        String extension, mimeType = "application/octet-stream";
        // Uses the text after the last dot: "clip.mp4" gives "mp4", which maps to "video/mp4" and
        // the video icon; a name with no dot keeps application/octet-stream and the generic icon.
        int i = data.lastIndexOf(".");
        if (i != -1) {
            extension = data.substring(i + 1);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType == null) {
                mimeType = "application/octet-stream";
            }
        }
        Log.e("mime type", "data: " + mimeType);
        // Checks run in order, so the first matching substring picks the icon.
        if (mimeType.contains("pdf")) {
            Glide.with(this).load(R.drawable.pdf).into(selectedDocType);
        }
        else if (mimeType.contains("doc")) {
            Glide.with(this).load(R.drawable.doc).into(selectedDocType);
        }
        else if (mimeType.contains("audio")) {
            Glide.with(this).load(R.drawable.audio_file).into(selectedDocType);
        }
        else if (mimeType.contains("video")) {
            Glide.with(this).load(R.drawable.video_file).into(selectedDocType);
        }
        else if (mimeType.contains("image")) {
            Glide.with(this).load(R.drawable.image_file).into(selectedDocType);
        }
        else {
            Glide.with(this).load(R.drawable.ic_file).into(selectedDocType);
        }
    }

    /**
     * Reads the stream to its end in 1,024-byte chunks and returns everything read as one array.
     */
    public byte[] getBytes(InputStream in) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[1024];

        while ((nRead = in.read(data)) != -1) {
            byteBuffer.write(data, 0, nRead);
        }

        return byteBuffer.toByteArray();
    }


    private String encodeFileToBase64Binary(File file){

        // Sizes the buffer from the file length, so the whole file is read in one call; the cast
        // to int limits this to files under 2 GB.
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the file cannot be opened, the exception is only printed and the zero-filled buffer
        // is encoded instead.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }


    public void openMediaContent() {
        // Up to Android 10 the chooser opens at once; above that the helper's permission check
        // decides, and without permission only a request is made, so the user has to tap again.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.Q) {
            openIntentChooser();
        } else {
            if (Utilss.checkPermissionForAML(getContext())) {
                openIntentChooser();
            } else {
                Log.i("Tag", "else chooseFile");
                Utilss.requestPermissionForAML(getContext());
            }
        }
    }

    private void openIntentChooser() {
        // The setAction call below replaces ACTION_OPEN_DOCUMENT, so the chooser is built from a
        // GET_CONTENT intent for any MIME type.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("", "onActivityResult" + resultCode);

        // A cancelled pick returns a non-OK code and shows the retry toast, leaving any earlier
        // document in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                try {
                    // A null result intent makes data.getData() throw; the catch here only prints
                    // it.
                    savefile(data.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (requestCode == 1) {
                Toast.makeText(getContext(), "Please try Again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * ArrayAdapter shows each DocumentModel through its toString() text in the dropdown layout.
     */
    public void setSpinner(ArrayList<DocumentModel> group) throws JSONException {
        // Initializing an ArrayAdapter
        adapter = new ArrayAdapter(getContext(), R.layout.spinner_dropdown_item, group);
        DocTypeSpin.setAdapter(adapter);
    }

    private void initView() {
        relativeLayoutspnr = (RelativeLayout) view.findViewById(R.id.relativeLayoutspnr);
        DocTypeSpin = (Spinner) view.findViewById(R.id.DocTypeSpin);
        selectedDocName = (TextView) view.findViewById(R.id.selectedDocName);
        selectDocBtn = (Button) view.findViewById(R.id.selectDocBtn);
        saveBtn = (Button) view.findViewById(R.id.saveBtn);
        selectedDocType = (ImageView) view.findViewById(R.id.selectedDocType);

    }

    /**
     * Takes the extension from the path, e.g. "report.pdf" gives "pdf" and "application/pdf"; an
     * unknown extension returns null.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    AlertDialog progressDialog;

    /**
     * Creates a new dialog on each call and stores it in progressDialog, so hideProgress dismisses
     * only the most recent one; any error while building it is swallowed.
     */
    public void progressSet() {
        try {
            LayoutInflater factory = LayoutInflater.from(getContext());
            final View dialogView = factory.inflate(R.layout.progress_view, null);

            //Creating a AlertDialog Builder
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            //Initialising the AlertDialog and setting the data to it
            progressDialog = alertDialogBuilder.create();
            //Setting our dialog view
            progressDialog.setView(dialogView);
            final ImageView mPV = (ImageView) dialogView.findViewById(R.id.progressIV);
            Glide.with(this).load(R.drawable.move_logo).into(mPV);

            LinearLayout appupdateLinLay = (LinearLayout) dialogView.findViewById(R.id.appupdateLinLay);
            // The custom background and transparent window are only applied from Lollipop on;
            // older devices get the default dialog frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                appupdateLinLay.setBackground(getContext().getDrawable(R.drawable.alert_back));
                progressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.show();

        } catch (Exception exception) {
        }
    }

    /**
     * Swallows the exception raised when no dialog has been created yet.
     */
    public void hideProgress() {
        try {
            progressDialog.dismiss();
        } catch (final Exception exception) {
        }
    }

    /**
     * Builds {"ActDtls": {...}} with the company code, the user's credentials, the type value, the
     * file name and the Base64 data; with no document picked, file is null, this throws, and the
     * upload reports failure.
     */
    private JSONObject add() throws JSONException
    {
        JSONObject jsonObject = new JSONObject();

        JSONObject actDtls = new JSONObject();
        // Reads the company code from the same preferences file as the document types; if it is
        // missing, an empty string is sent.
        actDtls.put("CmpCD", pref.getString("cmp_cd", ""));
        actDtls.put("UserID", user.getUserId());
        actDtls.put("EmpID", user.getEmpId());
        actDtls.put("UserPW", user.getUserPw());
        actDtls.put("DocType", docValue);
        actDtls.put("FileName", file.getName());
        actDtls.put("FileStream", fileData);


        jsonObject.put("ActDtls", actDtls);


        return jsonObject;
    }

    // Uploads the selected document on a background thread and reports the result on the UI thread
    public void UploadUserDocsFunction()
    {
        // A one-element array lets the worker's Runnable set a result that the later UI Runnable
        // reads, since locals used in anonymous classes must be effectively final.
        final boolean[] isSucess = {false};
        progressSet();
        // Each tap creates a new single-thread executor, shut down once its task is done. The
        // handler posts the result back to the main looper.
        ExecutorService executor= Executors.newSingleThreadExecutor();
        // Bound to the main looper, so posted results run on the UI thread.
        Handler handler=new Handler(Looper.getMainLooper());
        executor.execute(new Runnable(){
            @Override
            public void run()
            {
                try
                {


                    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    // Sends a plain SOAP 1.1 envelope without the .NET encoding flag.
                    soapEnvelope.dotNet = false;
                    String URL = ServiceUrl.of("https://webservice.example/ETWebService");

                    SoapObject request = new SoapObject("http://webservicepackage/", "insEmpDocs");
                    soapEnvelope.setOutputSoapObject(request);

                    PropertyInfo pi = new PropertyInfo();
                    pi.setType(PropertyInfo.STRING_CLASS);
                    pi.setName("actDetails");
                    // The whole JSON object travels as the text of the single "actDetails" string
                    // parameter.
                    pi.setValue(add().toString());

                    request.addProperty(pi);

                    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

                    try
                    {
                        // An empty SOAP action is passed; the operation is named only by the
                        // "insEmpDocs" element.
                        androidHttpTransport.call("", soapEnvelope);
                        SoapObject soapresult = (SoapObject) soapEnvelope.bodyIn;
                        String responseText = soapresult.getProperty(0).toString();

                        Log.e("Response", responseText);
                        // Expects the first body property to be JSON text such as
                        // {"response":{"Status":"ok"}}, which counts as success because the
                        // comparison ignores case.
                        JSONObject jobj = new JSONObject(responseText);


                        JSONObject responseJSON = jobj.getJSONObject("response");
                        String strCd = responseJSON.getString("Status");
                        Log.d("Code:", strCd);
                        if(strCd.equalsIgnoreCase("OK")){
                            isSucess[0] = true;
                        }else {
                            // Any other status, a missing field or malformed JSON leaves the
                            // result false.
                            isSucess[0] = false;
                        }


                    } catch (Exception e)
                    {
                        isSucess[0] = false;
                        e.printStackTrace();
                    }
                }
                catch (Exception e)
                {
                    // Errors from add() land here; isSucess stays false, so the user still gets
                    // the retry toast.
                    Log.e("err api", "err:"+e.getMessage());
                }
                // Posts even after failure, so the progress dialog is always dismissed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left the screen while the upload ran.
                        if (getActivity() == null) {
                            hideProgress();
                            return;
                        }
                        // This Runnable already runs on the main thread, so runOnUiThread runs the
                        // inner block right away.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // UI Thread code here
                                hideProgress();
                                if (isSucess[0]) {
                                    Toast.makeText(getContext(), "Document Uploaded", Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(getContext(), "Please Try Again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });



            }
        });
        // shutdown still lets the task already submitted finish, and the thread ends after it.
        executor.shutdown();




    }

    /**
     * Sends the same insEmpDocs request as UploadUserDocsFunction, with the dialog shown before
     * and hidden after the background work.
     */
    public class UploadUserImage extends AsyncTask<Void, Void, Boolean> {
        String strCmpCd = "", strUsrId = "", strUsrPw = "";
        boolean isSucess = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressSet();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapEnvelope.dotNet = false;
                String URL = ServiceUrl.of("https://webservice.example/ETWebService");

                SoapObject request = new SoapObject("http://webservicepackage/", "insEmpDocs");
                soapEnvelope.setOutputSoapObject(request);

                PropertyInfo pi = new PropertyInfo();
                pi.setType(PropertyInfo.STRING_CLASS);
                pi.setName("actDetails");
                pi.setValue(add().toString());

                request.addProperty(pi);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

                String responseText = "";

                try {
                    androidHttpTransport.call("", soapEnvelope);
                    SoapObject soapresult = (SoapObject) soapEnvelope.bodyIn;
                    responseText = soapresult.getProperty(0).toString();

                    Log.e("Response", responseText);
                    JSONObject jobj = new JSONObject(responseText);


                    JSONObject responseJSON = jobj.getJSONObject("response");
                    String strCd = responseJSON.getString("Status");
                    Log.d("Code:", strCd);
                    if (strCd.equalsIgnoreCase("OK")) {
                        isSucess = true;
                    } else {
                        isSucess = false;
                    }


                } catch (Exception e) {
                    isSucess = false;
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.e("err api", "err:" + e.getMessage());
            }
            // Also returns false when add() or the request setup throws, since isSucess starts
            // false.
            return isSucess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Hides the dialog before the context check, so it closes even if the fragment is
            // gone.
            hideProgress();
            // The user may have left the screen while the upload ran.
            if (getContext() == null) {
                return;
            }
            if (result) {
                Toast.makeText(getContext(), "Document Uploaded", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getContext(), "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
