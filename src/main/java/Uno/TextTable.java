package Uno;

import java.io.DataInputStream;
import java.io.InputStream;

import GameUtil.GameLoopCanvas;
import summus.blf.TextStore;

/**
 * Holds every text of one language pack in static fields. Each record is '^'-terminated and read
 * strictly in file order. Every readText call, including those whose result is dropped, consumes
 * one record, so adding or removing a call shifts every later field.
 */
public final class TextTable {
  public static String text1;
  public static String text2;
  public static String text3;
  public static String text4;
  public static String text5;
  public static String text6;
  public static String text7;
  public static String text8;
  public static String text9;
  public static String text10;
  public static String text11;
  public static String text12;
  public static String text13;
  public static String text14;
  public static String text15;
  public static String text16;
  public static String text17;
  public static String text18;
  public static String text19;
  public static String text20;
  public static String text21;
  public static String text22;
  public static String text23;
  public static String text24;
  public static String text25;
  public static String text26;
  public static String text27;
  public static String text28;
  public static String text29;
  public static String text30;
  public static String text31;
  public static String text32;
  public static String text33;
  public static String text34;
  public static String text35;
  public static String text36;
  public static String text37;
  public static String text38;
  public static String text39;
  public static String text40;
  public static String text41;
  public static String text42;
  public static String text43;
  public static String text44;
  public static String text45;
  public static String text46;
  public static String text47;
  public static String text48;
  public static String text49;
  public static String text50;
  public static String text51;
  public static String text52;
  public static String text53;
  public static String text54;
  public static String text55;
  public static String text56;
  public static String text57;
  public static String text58;
  public static String text69;
  public static String text59;
  public static String []list1;
  public static String []list2;
  public static String []list3;
  public static String []list4;
  public static String []list5;
  public static String []list6;
  public static String []list7;
  public static String []list8;
  public static String [][]table1;
  public static String [][]table2;
  public static String [][]table3;
  public static String [][]table4;
  /**
   * Names of the available languages
   */
  public static String [][]languageNames;
  public static int []indexes1;
  public static int []indexes2;
  public static int []indexes3;
  public static int []indexes4;
  public final static int []indexes5 = {0,1,2,3,4,5};
  public static String [][] table5;
  public static String text60;
  public static String [][] table6;
  public static String [][] table7;
  public static String [][] table8;
  public static String [][] table9;
  public static String [] list9;
  public static String [] list10;
  public static String [] list11;
  public static String [] list12;
  public static String [] list13;
  public static String text61;
  public static String text62;
  public static String text63;
  public static String text64;
  public static String text65;
  public static String text66;
  public static String text67;
  public static String text68;

  public static String [][] table10;

  public static String text70;
  public static String text71;
  public static String text72;
  public static String text73;
  public static String text74;

  public static String text75;
  public static String text76;
  public static String text77;

  public static String text78;

  public static String text79;
  public static String text80;
  public static String text81;
  public static String text82;
  public static String text83;
  public static String text84;
  public static String text85;
  public static String text86;
  public static String text87;
  public static String text88;
  public static String text89;

  /**
   * Version text shown when the descriptor has no MIDlet-Version. It is a constant, not a pack
   * record: GameScreen's constructor reads it before the first language pack is loaded.
   */
  public static final String text90 = "v1.0.0";

  public static boolean flag = false;

  InputStream input;

  static {
    // These sizes are fixed. The constructor fills them by fixed index, so the pack must contain
    // exactly the matching number of records.
    table1 = new String [7][7];
    table2 = new String [6][6];
    table3 = new String [8][8];
    table4 = new String [7][7];
    languageNames = new String [][] {{"ENGLISH"}, {"FRAN\u00c7AIS"}, {"ITALIANO"}, {"DEUTSCH"}, {"ESPA\u00d1OL"},
        {"PORTUGU\u00caS"}};
    indexes1 = new int [7];
    indexes2 = new int [6];
    indexes3 = new int [8];
    indexes4 = new int [7];
    list1 = new String [2];
    list2 = new String [6];
    list3 = new String [2];
    list4 = new String [2];
    list5 = new String [3];
    list6 = new String [1];
    list7 = new String [1];
    list8 = new String [1];
    table5 = new String [5][5];
    table6 = new String [4][4];
    table7 = new String [4][4];
    list9 = new String [4];
    list10 = new String [7];
    table8 = new String [3][3];
    list11 = new String [10];
    list12 = new String [8];
    table9 = new String [4][4];
    list13 = new String [10];
    table10 = new String [13][2];
  }

  /**
   * langPack is a resource path. All fields are static, so a new instance overwrites the texts of
   * the previous language.
   */
  TextTable(String langPack){
    openInput(langPack);

    text78 = readText(input).toUpperCase();
    text79 = readText(input);
    text80 = readText(input);
    text81 = readText(input).toUpperCase();
    text82 = readText(input);
    text83 = readText(input);
    text84 = readText(input);

    table10[0][0] = readText(input);
    table10[0][1] = readText(input);
    table10[1][0] = readText(input);
    table10[1][1] = readText(input);
    table10[2][0] = readText(input);
    table10[2][1] = readText(input);
    table10[3][0] = readText(input);
    table10[3][1] = readText(input);
    table10[4][0] = readText(input);
    table10[4][1] = readText(input);
    table10[5][0] = readText(input);
    table10[5][1] = readText(input);
    table10[6][0] = readText(input);
    table10[6][1] = readText(input);
    table10[7][0] = readText(input);
    table10[7][1] = readText(input);
    table10[8][0] = readText(input);
    table10[8][1] = readText(input);
    table10[9][0] = readText(input);
    table10[9][1] = readText(input);
    table10[10][0] = readText(input);
    table10[10][1] = readText(input);
    table10[11][0] = readText(input);
    table10[11][1] = readText(input);
    table10[12][0] = readText(input);
    table10[12][1] = readText(input);

    text85 = readText(input);
    text86 = readText(input);
    text87 = readText(input);

    text88 = readText(input);
    text89 = readText(input);

    // Dropped reads keep the position aligned with the pack layout.
    readText(input);
    readText(input);

    text1 = readText(input);
    // text1 is always "SaveGame". The read above is still needed to consume its record.
    text1 = "SaveGame";
    text2 = readText(input).toUpperCase();
    text3 = readText(input);
    text4 = readText(input);
    text5 = readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    text6 = readText(input).toUpperCase();
    text7 = readText(input);
    text8 = readText(input).toUpperCase();
    text9 = readText(input);
    text10 = readText(input);
    text11 = readText(input);
    text12 = readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);

    text13 = readText(input);

    readText(input);
    readText(input);

    // text13 is also published into the shared TextStore table at [2][5].
    TextStore.texts[2][5] = text13;

    text14 = readText(input);
    text15 = readText(input);
    text16 = readText(input);
    text17 = readText(input);
    text18 = readText(input);
    text19 = readText(input);
    text20 = readText(input);
    text21 = readText(input);
    text22 = readText(input);

    text23 = readText(input);
    readText(input);
    // Both branches consume exactly one record, so flag does not affect the position.
    if (!flag) {
      readText(input);
    } else {
      readText(input);
    }
    readText(input);
    text24 = readText(input);
    text25 = readText(input);
    text26 = readText(input);
    readText(input);
    text27 = readText(input);
    text28 = readText(input);
    text29 = readText(input);
    text30 = readText(input);
    readText(input);
    readText(input);
    text31 = readText(input);
    readText(input);
    text32 = readText(input);
    readText(input);
    readText(input);
    text33 = readText(input);
    text34 = readText(input);
    text35 = readText(input);
    text36 = readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    text37 = readText(input);
    text38 = readText(input);
    text39 = readText(input);
    text40 = readText(input);
    text41 = readText(input);
    text42 = readText(input);
    text43 = readText(input);
    text44 = readText(input);
    text45 = readText(input);
    text45 = readText(input);
    text46 = readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    text47 = readText(input);
    text48 = readText(input);
    text49 = readText(input);
    text50 = readText(input);
    text51 = readText(input);
    readText(input);
    text52 = readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    text53 = readText(input);
    text54 = readText(input);
    text55 = readText(input);
    text56 = readText(input);
    text57 = readText(input);
    text58 = readText(input);

    int count = 0;
    // Only column 0 of each row is filled, for rows 0 to 6.
    table1[count++][0] = readText(input);
    table1[count++][0] = readText(input);
    table1[count++][0] = readText(input);
    table1[count++][0] = readText(input);
    table1[count++][0] = readText(input);
    table1[count++][0] = readText(input);
    table1[count++][0] = readText(input);

    // table3 is table1 with GameLoopCanvas.operatorMenu inserted at row 6, which moves table1's
    // last entry to row 7.
    table3[0][0] = table1[0][0];
    table3[1][0] = table1[1][0];
    table3[2][0] = table1[2][0];
    table3[3][0] = table1[3][0];
    table3[4][0] = table1[4][0];
    table3[5][0] = table1[5][0];
    table3[6][0] = GameLoopCanvas.operatorMenu;
    table3[7][0] = table1[6][0];

    count = 0;
    table2[count++][0] = readText(input);
    table2[count++][0] = readText(input);
    table2[count++][0] = readText(input);
    table2[count++][0] = readText(input);
    table2[count++][0] = readText(input);
    table2[count++][0] = readText(input);

    count = 0;
    // table4 is table2 with GameLoopCanvas.operatorMenu inserted at row 5.
    table4[count++][0] = table2[0][0];
    table4[count++][0] = table2[1][0];
    table4[count++][0] = table2[2][0];
    table4[count++][0] = table2[3][0];
    table4[count++][0] = table2[4][0];
    table4[count++][0] = GameLoopCanvas.operatorMenu;
    table4[count++][0] = table2[5][0];

    // Indexes of the menu entries
    count = 0;
    // The index arrays map each menu row to a shared id space in which 6 is the operatorMenu
    // entry. For example, indexes1 skips 6 because table1 has no such row.
    indexes1[count++] = 0;
    indexes1[count++] = 1;
    indexes1[count++] = 2;
    indexes1[count++] = 3;
    indexes1[count++] = 4;
    indexes1[count++] = 5;
    indexes1[count++] = 7;

    count = 0;
    indexes3[count++] = 0;
    indexes3[count++] = 1;
    indexes3[count++] = 2;
    indexes3[count++] = 3;
    indexes3[count++] = 4;
    indexes3[count++] = 5;
    indexes3[count++] = 6;
    indexes3[count++] = 7;

    count = 0;
    // indexes2 also skips 1 and 6, matching table2's six rows.
    indexes2[count++] = 0;
    indexes2[count++] = 2;
    indexes2[count++] = 3;
    indexes2[count++] = 4;
    indexes2[count++] = 5;
    indexes2[count++] = 7;

    count = 0;
    // indexes4[5] is 6, matching operatorMenu at table4 row 5.
    indexes4[count++] = 0;
    indexes4[count++] = 2;
    indexes4[count++] = 3;
    indexes4[count++] = 4;
    indexes4[count++] = 5;
    indexes4[count++] = 6;
    indexes4[count++] = 7;

    readText(input);
    list1[0] = readText(input);
    list1[1] = readText(input);
    list2[0] = readText(input);
    list2[1] = readText(input);
    list2[2] = readText(input);
    list2[3] = readText(input);
    list2[4] = readText(input);
    list2[5] = readText(input);
    list3[0] = readText(input);
    list3[1] = readText(input);
    list4[0] = readText(input);
    list4[1] = readText(input);
    list5[0] = readText(input);
    list5[1] = readText(input);
    list5[2] = readText(input);
    list6[0] = readText(input);
    list7[0] = readText(input);
    list8[0] = readText(input);
    readText(input);

    // Rows 0 and 2 reuse the list1 and list3 strings instead of reading new records. Row 3 takes
    // three entries.
    table5[0][0] = list1[0];
    table5[0][1] = list1[1];
    table5[1][0] = readText(input);
    table5[1][1] = readText(input);
    table5[2][0] = list3[0];
    table5[2][1] = list3[1];
    table5[3][0] = readText(input);
    table5[3][1] = readText(input);
    table5[3][2] = readText(input);
    table5[4][0] = readText(input);
    text59 = readText(input).toUpperCase();

    // table6 shares its first two rows with list1 and list3.
    table6[0][0] = list1[0];
    table6[0][1] = list1[1];
    table6[1][0] = list3[0];
    table6[1][1] = list3[1];
    table6[2][0] = readText(input);
    table6[3][0] = readText(input);

    readText(input);
    int j = 0;
    table7[j++][0] = readText(input);
    table7[j++][0] = readText(input);
    table7[j++][0] = readText(input);
    table7[j++][0] = readText(input);

    j = 0;
    list9[j++] = readText(input);
    list9[j++] = readText(input);
    list9[j++] = readText(input);
    list9[j++] = readText(input);

    j = 0;
    list10[j++] = readText(input);
    list10[j++] = readText(input).toUpperCase();
    list10[j++] = readText(input);
    list10[j++] = readText(input);
    list10[j++] = readText(input);
    list10[j++] = readText(input);
    list10[j++] = readText(input);

    j = 0;
    table8[j++][0] = readText(input);
    table8[j++][0] = readText(input);
    table8[j++][0] = readText(input);

    readText(input);
    readText(input);
    text60 = readText(input);

    j = 0;
    list11[j++] = readText(input);
    list11[j++] = readText(input);
    list11[j++] = readText(input);
    list11[j++] = readText(input);
    list11[j++] = readText(input);
    list11[j++] = readText(input);
    list11[j++] = readText(input);
    list11[j++] = readText(input);
    list11[j++] = readText(input);
    list11[j++] = readText(input);
    readText(input);

    j = 0;
    list12[j++] = readText(input);
    list12[j++] = readText(input);
    list12[j++] = readText(input);
    list12[j++] = readText(input);
    list12[j++] = readText(input);
    list12[j++] = readText(input);
    list12[j++] = readText(input);
    list12[j++] = readText(input);
    readText(input);

    table9[0][0] = readText(input);
    table9[1][0] = readText(input);
    table9[2][0] = readText(input);
    table9[3][0] = readText(input);
    readText(input);

    text61 = readText(input);
    text62 = readText(input);
    text63 = readText(input);
    text64 = readText(input).toUpperCase();
    text65 = readText(input);
    text66 = readText(input);
    text67 = readText(input);
    text68 = readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);

    list13[0] = readText(input); list13[1] = readText(input); list13[2] = readText(input); list13[3] = readText(input); list13[4] = readText(input);
    list13[5] = readText(input); list13[6] = readText(input); list13[7] = readText(input); list13[8] = readText(input); list13[9] = readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);

    text69 = readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);

    text70 = readText(input).toUpperCase();
    text71 = readText(input).toUpperCase();
    text72 = readText(input).toUpperCase();
    text73 = readText(input).toUpperCase();
    text74 = readText(input).toUpperCase();
    text75 = readText(input).toUpperCase();

    text76 = readText(input);
    text77 = readText(input);
    try {
      input.close();
    } catch (Exception e) {
    }
  }

  /**
   * File operations methods.
   */
  private void openInput(String lang) {
    // Open text file.
    // TextTable's own class finds it on the MIDlet's class path, which a String's class,
    // loaded by the runtime itself, need not search.
    input = getClass().getResourceAsStream(lang);
    DataInputStream  data= new DataInputStream(input);
  }
  
  /**
   * Returns the bytes before the next '^' as a String in the platform default encoding. At end of
   * stream or on any error it returns null, so a short pack makes the later toUpperCase calls
   * throw NullPointerException.
   */
  private static String readText(InputStream input) {
    // DataInputStream adds no buffering, so a new wrapper on each call loses no bytes between
    // records.
    DataInputStream  data= new DataInputStream(input);
    byte j;
    String temp = null;
    String imageStringBuffer = null;

    try {
      // Read ^ terminated string from text file.
      j = 0;
      // A record holds at most 3000 bytes. A longer one throws inside the try and yields null.
      byte [] imageStringCharArray =new byte[3000];
      int length = 0;
      while((j = data.readByte()) != -1){
        // The '^' is consumed but not included, so an empty record yields "".
        if (j == '^') {
          return imageStringBuffer = new String(imageStringCharArray, 0, length);
        }
        imageStringCharArray[length++] = j;
      }

      // Close stream. (might be called redundantly)
      data.close();

    } catch (Exception e) {
      // EOF
    }

    // Return string.
    return temp;
  }
}
