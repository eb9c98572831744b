/*
 * Small static string utilities: pulling runs of letters out of text, collapsing whitespace,
 * building a character from a code point, checking an email address with the platform pattern and
 * turning booleans into text.
 */
package com.torvoto.amorenmexico.libs;

import android.util.Patterns;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utilities methods to handle String objects
 */
public class StringHelper {

  public static String clear(String inputString) {
    String resultString = "";
    // Each match is a maximal run of the listed letters, so digits, punctuation and spaces split
    // runs. For example, "hi, there 42!" gives the matches "hi" and "there", and the result is "hi
    // there".
    Pattern regex = Pattern.compile("([a-zA-ZÆÐƎƏƐƔĲŊŒẞÞǷȜæðǝəɛɣĳŋœĸſßþƿȝĄƁÇĐƊĘĦĮƘŁØƠŞȘŢȚŦŲƯY̨Ƴąɓçđɗęħįƙłøơşșţțŧųưy̨ƴÁÀÂÄǍĂĀÃÅǺĄÆǼǢƁĆĊĈČÇĎḌĐƊÐÉÈĖÊËĚĔĒĘẸƎƏƐĠĜǦĞĢƔáàâäǎăāãåǻąæǽǣɓćċĉčçďḍđɗðéèėêëěĕēęẹǝəɛġĝǧğģɣĤḤĦIÍÌİÎÏǏĬĪĨĮỊĲĴĶƘĹĻŁĽĿʼNŃN̈ŇÑŅŊÓÒÔÖǑŎŌÕŐỌØǾƠŒĥḥħıíìiîïǐĭīĩįịĳĵķƙĸĺļłľŀŉńn̈ňñņŋóòôöǒŏōõőọøǿơœŔŘŖŚŜŠŞȘṢẞŤŢṬŦÞÚÙÛÜǓŬŪŨŰŮŲỤƯẂẀŴẄǷÝỲŶŸȲỸƳŹŻŽẒŕřŗſśŝšşșṣßťţṭŧþúùûüǔŭūũűůųụưẃẁŵẅƿýỳŷÿȳỹƴźżžẓ])+");
    final Matcher matcher = regex.matcher(inputString);

    while (matcher.find()) {
      resultString = resultString + " " + matcher.group();
    }

    return resultString.trim();
  }

  public static String trim(String text) {
    // Trims the ends and turns each inner whitespace run into one space, so "  a \t  b " becomes
    // "a b".
    return text.trim().replaceAll("\\s+", " ");
  }

  public static String getEmojiByUnicode(int unicode) {
    // Character.toChars returns a surrogate pair for code points above U+FFFF, so the string can
    // hold two chars.
    return new String(Character.toChars(unicode));
  }

  public static boolean checkEmail(String email) {
    if (email == null) {
      return false;
    }

    return Patterns.EMAIL_ADDRESS.matcher(email).matches();
  }

  public static String booleanToStringLocalized(boolean value) {
    return value
      ? Application.Companion.getInstance().getString(R.string.yes)
      : Application.Companion.getInstance().getString(R.string.no);
  }

  public static String booleanToString(boolean value) {
    return value
      ? "true"
      : "false";
  }
}
