/*
 * Reads and writes health measurement rows in T_Detection, such as fat percentage, BMI, UVI,
 * weight, blood pressure, pulse, blood sugar and temperature, linked to T_Personal through
 * PersonalID. getAllDetection joins each row to its person's name, sex, birth date and height.
 * GetDetectionInfo reads either all rows or one person's rows without those person fields, and
 * insertDetection adds a row. Each method opens its own database and closes it before returning.
 * GetDetectionInfo keeps its cursor in a static field of the class.
 */
package com.smart.yijiasmarthouse.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.smart.yijiasmarthouse.db.dto.DBdetection_infoDTO;

import java.util.ArrayList;
import java.util.List;

public class DBdetection_info {
	/**
	 * Used only by GetDetectionInfo. getAllDetection declares a local cursor with the same name
	 * that hides this field.
	 */
	private  static Cursor cursor=null;
    public static List<DBdetection_infoDTO> getAllDetection(Context context) {
        List<DBdetection_infoDTO> list = new ArrayList<DBdetection_infoDTO>();
        DBHelper dbhelp=new DBHelper(context);
        try {
            SQLiteDatabase db= dbhelp.getReadableDatabase();
             // The left join keeps detections that have no matching T_Personal row, and their
             // person fields read as null. Aliases give the joined columns their own names, so
             // they do not clash with T_Detection's own columns.
             String sql="select T_Detection.* , T_Personal.NAME as personName ,T_Personal.SEX as sex, T_Personal.DateOfBirth as bir,T_Personal.HEIGHT as heig from T_Detection left join T_Personal on  T_Personal.ID = T_Detection.PersonalID ";
            Cursor cursor =db.rawQuery(sql,null);
            while (cursor.moveToNext()){
                DBdetection_infoDTO detection_dto=new DBdetection_infoDTO();
                detection_dto.setInfo_Fat(cursor.getFloat(cursor.getColumnIndex("FatPercentage")));
                detection_dto.setInfo_Bmi(cursor.getFloat(cursor.getColumnIndex("BMI")));
                detection_dto.setInfo_Entrail_fat(cursor.getFloat(cursor.getColumnIndex("UVI")));
                detection_dto.setInfo_Weight(cursor.getInt(cursor.getColumnIndex("Weight")));
                detection_dto.setInfo_High_Pressure(cursor.getInt(cursor.getColumnIndex("HighPressure")));
                detection_dto.setInfo_low_tension(cursor.getInt(cursor.getColumnIndex("LowTension")));
                detection_dto.setInfo_sphygmus(cursor.getInt(cursor.getColumnIndex("pulse")));
                detection_dto.setInfo_blood_sphygmus(cursor.getFloat(cursor.getColumnIndex("BloodSugarPulse")));
                detection_dto.setInfo_temperature(cursor.getFloat(cursor.getColumnIndex("AnimalHeat")));
                detection_dto.setInfo_ID(cursor.getInt(cursor.getColumnIndex("ID")));
                detection_dto.setDetection_time(cursor.getString(cursor.getColumnIndex("lastStatusTime")));
                detection_dto.setPerson_ID(cursor.getInt(cursor.getColumnIndex("PersonalID")));
                detection_dto.setPname(cursor.getString(cursor.getColumnIndex("personName")));
                detection_dto.setPsex(cursor.getString(cursor.getColumnIndex("sex")));
                detection_dto.setPdateofbrith(cursor.getString(cursor.getColumnIndex("bir")));
                // Height is read as a string, while weight is read as an int.
                detection_dto.setPheight(cursor.getString(cursor.getColumnIndex("heig")));
                list.add(detection_dto);
            }
            cursor.close();
            db.close();
        }catch (Exception e){

        }
        return list;
    }


    /**
     * When isall is true, every row is returned and DetctionID is ignored. Otherwise rows are
     * filtered where PersonalID equals DetctionID, which is bound as text.
     */
    public static List<DBdetection_infoDTO>  GetDetectionInfo(Context context,int DetctionID,boolean isall){
        List<DBdetection_infoDTO> list=new ArrayList<DBdetection_infoDTO>();
        DBHelper dbhelp=new DBHelper(context);
        SQLiteDatabase sqldatabase=dbhelp.getReadableDatabase();
        if(isall) {
            cursor = sqldatabase.rawQuery("select * from T_Detection", null);
        }
        else{
            cursor = sqldatabase.rawQuery("select * from T_Detection where PersonalID=?",new String[]{""+DetctionID});
        }
        try {
            // The early return still passes through finally, so the cursor and the database are
            // closed on the empty path as well.
            if(cursor.getCount()<=0){//查询到的数据为空，当没这人，直接反回一个空的列表
                return list;
            }
            while(cursor.moveToNext()){
                DBdetection_infoDTO detection_dto=new DBdetection_infoDTO();
                detection_dto.setInfo_Fat(cursor.getFloat(cursor.getColumnIndex("FatPercentage")));
                detection_dto.setInfo_Bmi(cursor.getFloat(cursor.getColumnIndex("BMI")));
                detection_dto.setInfo_Entrail_fat(cursor.getFloat(cursor.getColumnIndex("UVI")));
                detection_dto.setInfo_Weight(cursor.getInt(cursor.getColumnIndex("Weight")));
                detection_dto.setInfo_High_Pressure(cursor.getInt(cursor.getColumnIndex("HighPressure")));
                detection_dto.setInfo_low_tension(cursor.getInt(cursor.getColumnIndex("LowTension")));
                detection_dto.setInfo_sphygmus(cursor.getInt(cursor.getColumnIndex("pulse")));
                detection_dto.setInfo_blood_sphygmus(cursor.getFloat(cursor.getColumnIndex("BloodSugarPulse")));
                detection_dto.setInfo_temperature(cursor.getFloat(cursor.getColumnIndex("AnimalHeat")));
                detection_dto.setInfo_ID(cursor.getInt(cursor.getColumnIndex("ID")));
                detection_dto.setDetection_time(cursor.getString(cursor.getColumnIndex("lastStatusTime")));
                list.add(detection_dto);
            }
        }catch(Exception e){
            Log.i("err","插入错误_____________________________");
        }finally{
            cursor.close();
            sqldatabase.close();
        }
        return list;
    }
    /**
     * Opens "SmartHouse.db" directly through the context rather than through DBHelper. Every
     * measurement is stored as given, with no range checks.
     */
    public static boolean insertDetection(Context context, int P_ID, float Fat, float bmi, float UVI, int Weight, int HighPressure, int LowTension, int pulse, float BloodSugarPulse, float AnimalHeat){
        SQLiteDatabase Database = context.openOrCreateDatabase("SmartHouse.db", context.MODE_PRIVATE, null);
        ContentValues cv=new ContentValues();
        cv.put("PersonalID",P_ID);
        cv.put("FatPercentage",Fat);
        cv.put("BMI",bmi);
        cv.put("UVI",UVI);
        cv.put("Weight",Weight);
        cv.put("HighPressure",HighPressure);
        cv.put("LowTension",LowTension);
        cv.put("pulse",pulse);
        cv.put("BloodSugarPulse",BloodSugarPulse);
        cv.put("AnimalHeat",AnimalHeat);
        long rowId=Database.insert("T_Detection",null,cv);
        Log.i("????______________________________",""+rowId);
        Database.close();
        // SQLiteDatabase.insert returns -1 on failure, so -1 gives false and any real row id gives
        // true.
        return !(-1==rowId);
    }

}
