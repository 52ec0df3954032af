package com.minevan.morsecodeengineer;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.q;

import java.util.ArrayList;

/**
 * Activity that holds the shared symbol table; it also implements the ads interface q, whose
 * members are not part of this file.
 */
public class MainActivity extends AppCompatActivity implements q {

    /**
     * Static, so a single table is shared by every instance; each call to buildSymbolTable
     * replaces it with a new list, and it is null until the first call. Entries are kept in
     * insertion order and nothing here removes duplicates.
     */
    static ArrayList<MorseEntry> elementList;
    /**
     * Starting speed value; its unit is not fixed by this file.
     */
    static int defaultSpeed = 18;

    /**
     * Build a table of symbols: character, Morse pattern, Latin equivalent and alphabet.
     */
    void buildSymbolTable() {
        // Any exception while filling the list is swallowed by the empty catch at the end. The
        // list then keeps whatever entries were added before the failure, with no signal to the
        // caller.
        try {
            //Build list of Morse patterns
            elementList = new ArrayList<MorseEntry>();
            // Each entry is (symbol, pattern, Latin equivalent, alphabet name). A pattern is
            // written with '.' for a dot and '-' for a dash. The Latin equivalent is the letter
            // sent with the same pattern, so "B" and "Б" both carry "-...".
            elementList.add(new MorseEntry("A", ".-", "A", "Latin"));
            elementList.add(new MorseEntry("B", "-...", "B", "Latin"));
            elementList.add(new MorseEntry("C", "-.-.", "C", "Latin"));
            elementList.add(new MorseEntry("D", "-..", "D", "Latin"));
            elementList.add(new MorseEntry("E", ".", "E", "Latin"));
            elementList.add(new MorseEntry("F", "..-.", "F", "Latin"));
            elementList.add(new MorseEntry("G", "--.", "G", "Latin"));
            elementList.add(new MorseEntry("H", "....", "H", "Latin"));
            elementList.add(new MorseEntry("I", "..", "I", "Latin"));
            elementList.add(new MorseEntry("J", ".---", "J", "Latin"));
            elementList.add(new MorseEntry("K", "-.-", "K", "Latin"));
            elementList.add(new MorseEntry("L", ".-..", "L", "Latin"));
            elementList.add(new MorseEntry("M", "--", "M", "Latin"));
            elementList.add(new MorseEntry("N", "-.", "N", "Latin"));
            elementList.add(new MorseEntry("O", "---", "O", "Latin"));
            elementList.add(new MorseEntry("P", ".--.", "P", "Latin"));
            elementList.add(new MorseEntry("Q", "--.-", "Q", "Latin"));
            elementList.add(new MorseEntry("R", ".-.", "R", "Latin"));
            elementList.add(new MorseEntry("S", "...", "S", "Latin"));
            elementList.add(new MorseEntry("T", "-", "T", "Latin"));
            elementList.add(new MorseEntry("U", "..-", "U", "Latin"));
            elementList.add(new MorseEntry("V", "...-", "V", "Latin"));
            elementList.add(new MorseEntry("W", ".--", "W", "Latin"));
            elementList.add(new MorseEntry("X", "-..-", "X", "Latin"));
            elementList.add(new MorseEntry("Y", "-.--", "Y", "Latin"));
            elementList.add(new MorseEntry("Z", "--..", "Z", "Latin"));

            //Cyrillic
            elementList.add(new MorseEntry("А", ".-", "A", "Cyrillic"));
            elementList.add(new MorseEntry("Б", "-...", "B", "Cyrillic"));
            elementList.add(new MorseEntry("В", ".--", "W", "Cyrillic"));
            elementList.add(new MorseEntry("Г", "--.", "G", "Cyrillic"));
            elementList.add(new MorseEntry("Д", "-..", "D", "Cyrillic"));
            elementList.add(new MorseEntry("Е", ".", "E", "Cyrillic"));
            elementList.add(new MorseEntry("Ж", "...-", "V", "Cyrillic"));
            elementList.add(new MorseEntry("З", "--..", "Z", "Cyrillic"));
            elementList.add(new MorseEntry("И", "..", "I", "Cyrillic"));
            // "И" and "І" share "..". A lookup by pattern finds whichever comes first in the list,
            // so the order of these lines decides which letter wins.
            elementList.add(new MorseEntry("І", "..", "I", "Cyrillic"));//Cyrillic Ukranian I
            elementList.add(new MorseEntry("Й", ".---", "J", "Cyrillic"));
            elementList.add(new MorseEntry("К", "-.-", "K", "Cyrillic"));
            elementList.add(new MorseEntry("Л", ".-..", "L", "Cyrillic"));
            elementList.add(new MorseEntry("М", "--", "M", "Cyrillic"));
            elementList.add(new MorseEntry("Н", "-.", "N", "Cyrillic"));
            elementList.add(new MorseEntry("О", "---", "O", "Cyrillic"));
            elementList.add(new MorseEntry("П", ".--.", "P", "Cyrillic"));
            elementList.add(new MorseEntry("Р", ".-.", "R", "Cyrillic"));
            elementList.add(new MorseEntry("С", "...", "S", "Cyrillic"));
            elementList.add(new MorseEntry("Т", "-", "T", "Cyrillic"));
            elementList.add(new MorseEntry("У", "..-", "U", "Cyrillic"));
            elementList.add(new MorseEntry("Ф", "..-.", "F", "Cyrillic"));
            elementList.add(new MorseEntry("Х", "....", "H", "Cyrillic"));
            elementList.add(new MorseEntry("Ц", "-.-.", "C", "Cyrillic"));
            // An equivalent may be an accented letter such as "Ö" or a multi-letter group such as
            // "CH". Such entries match the "NonLatin" rows further down, not the A–Z block.
            elementList.add(new MorseEntry("Ч", "---.", "Ö", "Cyrillic"));
            elementList.add(new MorseEntry("Ш", "----", "CH", "Cyrillic"));
            elementList.add(new MorseEntry("Щ", "--.-", "Q", "Cyrillic"));
            // "Ь" is listed twice, here with "-..-" and again below with "-.--". A lookup by
            // symbol returns only the first match, so reordering these lines changes which pattern
            // is produced.
            elementList.add(new MorseEntry("Ь", "-..-", "X", "Cyrillic"));
            elementList.add(new MorseEntry("Ъ", "-..-", "X", "Cyrillic"));
            elementList.add(new MorseEntry("Ы", "-.--", "Y", "Cyrillic"));
            elementList.add(new MorseEntry("Ь", "-.--", "Y", "Cyrillic"));
            elementList.add(new MorseEntry("Э", "..-..", "É", "Cyrillic"));
            elementList.add(new MorseEntry("Є", "..-..", "É", "Cyrillic"));//Ukranian Cyrillic E
            elementList.add(new MorseEntry("Ю", "..--", "Ü", "Cyrillic"));
            elementList.add(new MorseEntry("Я", ".-.-", "Ä", "Cyrillic"));
            // An empty third field means no Latin letter shares this pattern. The same convention
            // is used for "Numbers" and "Punctuation", where the symbol itself is the Latin form.
            elementList.add(new MorseEntry("Ї", ".---.", "", "Cyrillic"));

            //Greek
            elementList.add(new MorseEntry("Α", ".-", "A", "Greek"));
            elementList.add(new MorseEntry("Β", "-...", "B", "Greek"));
            elementList.add(new MorseEntry("Γ", "--.", "G", "Greek"));
            elementList.add(new MorseEntry("Δ", "-..", "D", "Greek"));
            elementList.add(new MorseEntry("Ε", ".", "E", "Greek"));
            elementList.add(new MorseEntry("Ζ", "--..", "Z", "Greek"));
            elementList.add(new MorseEntry("Η", "....", "H", "Greek"));
            elementList.add(new MorseEntry("Θ", "-.-.", "C", "Greek"));
            elementList.add(new MorseEntry("Ι", "..", "I", "Greek"));
            elementList.add(new MorseEntry("Κ", "-.-", "K", "Greek"));
            elementList.add(new MorseEntry("Λ", ".-..", "L", "Greek"));
            elementList.add(new MorseEntry("Μ", "--", "M", "Greek"));
            elementList.add(new MorseEntry("Ν", "-.", "N", "Greek"));
            elementList.add(new MorseEntry("Ξ", "-..-", "X", "Greek"));
            elementList.add(new MorseEntry("Ο", "---", "O", "Greek"));
            elementList.add(new MorseEntry("Π", ".--.", "P", "Greek"));
            elementList.add(new MorseEntry("Ρ", ".-.", "R", "Greek"));
            elementList.add(new MorseEntry("Σ", "...", "S", "Greek"));
            elementList.add(new MorseEntry("Τ", "-", "T", "Greek"));
            elementList.add(new MorseEntry("Υ", "-.--", "Y", "Greek"));
            elementList.add(new MorseEntry("Φ", "..-.", "F", "Greek"));
            elementList.add(new MorseEntry("Χ", "----", "CH", "Greek"));
            elementList.add(new MorseEntry("Ψ", "--.-", "Q", "Greek"));
            elementList.add(new MorseEntry("Ω", ".--", "W", "Greek"));

            //Hebrew
            elementList.add(new MorseEntry("\u05d0", ".-", "A", "Hebrew"));//alef
            elementList.add(new MorseEntry("\u05d1", "-...", "B", "Hebrew"));
            elementList.add(new MorseEntry("\u05d2", "--.", "G", "Hebrew"));//gimmel
            elementList.add(new MorseEntry("\u05d3", "-..", "D", "Hebrew"));
            elementList.add(new MorseEntry("\u05d4", "---", "O", "Hebrew"));//he
            elementList.add(new MorseEntry("\u05d5", ".", "E", "Hebrew"));//vav
            elementList.add(new MorseEntry("\u05d6", "--..", "Z", "Hebrew"));
            elementList.add(new MorseEntry("\u05d7", "....", "H", "Hebrew"));//chet
            elementList.add(new MorseEntry("\u05d8", "..-", "U", "Hebrew"));
            elementList.add(new MorseEntry("\u05d9", "..", "I", "Hebrew"));
            elementList.add(new MorseEntry("\u05db", "-.-", "K", "Hebrew"));//kaf
            elementList.add(new MorseEntry("\u05dc", ".-..", "L", "Hebrew"));//lamed
            elementList.add(new MorseEntry("\u05de", "--", "M", "Hebrew"));//mem
            elementList.add(new MorseEntry("\u05e0", "-.", "N", "Hebrew"));//nun
            elementList.add(new MorseEntry("\u05e1", "-.-.", "C", "Hebrew"));//samech
            elementList.add(new MorseEntry("\u05e2", ".---", "J", "Hebrew"));//ayin
            elementList.add(new MorseEntry("\u05e4", ".--.", "P", "Hebrew"));//pey
            elementList.add(new MorseEntry("\u05e6", ".--", "W", "Hebrew"));//tzady
            elementList.add(new MorseEntry("\u05e7", "--.-", "Q", "Hebrew"));//kuf
            elementList.add(new MorseEntry("\u05e8", ".-.", "R", "Hebrew"));//reish
            elementList.add(new MorseEntry("\u05e9", "...", "S", "Hebrew"));//shin
            elementList.add(new MorseEntry("\u05ea", "-", "T", "Hebrew"));//sav


            //Persian (Farsi)
            elementList.add(new MorseEntry("\u0627", ".-", "A", "Persian"));
            elementList.add(new MorseEntry("\u0628", "-...", "B", "Persian"));
            elementList.add(new MorseEntry("\u067e", ".--.", "P", "Persian"));
            elementList.add(new MorseEntry("ت", "-", "T", "Persian"));
            elementList.add(new MorseEntry("ث", "-.-.", "C", "Persian"));
            elementList.add(new MorseEntry("ج", ".---", "J", "Persian"));
            elementList.add(new MorseEntry("چ", "---.", "Ö", "Persian"));
            elementList.add(new MorseEntry("ح", "....", "H", "Persian"));
            elementList.add(new MorseEntry("خ", "-..-", "X", "Persian"));
            elementList.add(new MorseEntry("د", "-..", "D", "Persian"));
            elementList.add(new MorseEntry("ذ", "...-", "V", "Persian"));
            elementList.add(new MorseEntry("ر", ".-.", "R", "Persian"));
            elementList.add(new MorseEntry("ز", "--..", "Z", "Persian"));
            elementList.add(new MorseEntry("ژ", "--.", "G", "Persian"));
            elementList.add(new MorseEntry("س", "...", "S", "Persian"));
            elementList.add(new MorseEntry("ش", "----", "CH", "Persian"));
            elementList.add(new MorseEntry("ص", ".-.-", "Ä", "Persian"));
            elementList.add(new MorseEntry("ض", "..-..", "É", "Persian"));
            elementList.add(new MorseEntry("ط", "..-", "U", "Persian"));
            elementList.add(new MorseEntry("ظ", "-.--", "Y", "Persian"));
            elementList.add(new MorseEntry("ع", "---", "O", "Persian"));
            elementList.add(new MorseEntry("غ", "..--", "Ü", "Persian"));
            elementList.add(new MorseEntry("ف", "..-.", "F", "Persian"));
            // A symbol may map to a punctuation pattern. Here the six-element "---..." is the same
            // as the colon entry in the punctuation block.
            elementList.add(new MorseEntry("ق", "---...", ":", "Persian"));
            elementList.add(new MorseEntry("ک", "-.-", "K", "Persian"));
            elementList.add(new MorseEntry("گ", "--.-", "Q", "Persian"));
            elementList.add(new MorseEntry("ل", ".-..", "L", "Persian"));
            elementList.add(new MorseEntry("م", "--", "M", "Persian"));
            elementList.add(new MorseEntry("ن", "-.", "N", "Persian"));
            elementList.add(new MorseEntry("و", ".--", "W", "Persian"));
            elementList.add(new MorseEntry("ه", ".", "E", "Persian"));
            elementList.add(new MorseEntry("ی", "..", "I", "Persian"));


            //Arabic
            elementList.add(new MorseEntry("\u062b", "-.-.", "C", "Arabic"));
            elementList.add(new MorseEntry("\u062c", ".---", "J", "Arabic"));
            elementList.add(new MorseEntry("\u062d", "....", "H", "Arabic"));
            elementList.add(new MorseEntry("\u062e", "---", "O", "Arabic"));
            elementList.add(new MorseEntry("\u062f", "-..", "D", "Arabic"));
            elementList.add(new MorseEntry("\u0630", "--..", "Z", "Arabic"));
            elementList.add(new MorseEntry("\u0631", ".-.", "R", "Arabic"));
            elementList.add(new MorseEntry("\u0632", "---.", "Ö", "Arabic"));
            elementList.add(new MorseEntry("\u0633", "...", "S", "Arabic"));
            elementList.add(new MorseEntry("\u0634", "----", "CH", "Arabic"));
            elementList.add(new MorseEntry("\u0635", "-..-", "X", "Arabic"));
            elementList.add(new MorseEntry("\u0636", "...-", "V", "Arabic"));
            elementList.add(new MorseEntry("\u0637", "..-", "U", "Arabic"));
            elementList.add(new MorseEntry("\u0638", "-.--", "Y", "Arabic"));
            elementList.add(new MorseEntry("\u0639", ".-.-", "Ä", "Arabic"));
            elementList.add(new MorseEntry("\u063a", "--.", "G", "Arabic"));
            elementList.add(new MorseEntry("\u0641", "..-.", "F", "Arabic"));
            elementList.add(new MorseEntry("\u0642", "--.-", "Q", "Arabic"));
            elementList.add(new MorseEntry("\u0643", "-.-", "K", "Arabic"));
            elementList.add(new MorseEntry("\u0644", ".-..", "L", "Arabic"));
            elementList.add(new MorseEntry("\u0645", "--", "M", "Arabic"));
            elementList.add(new MorseEntry("\u0646", "-.", "N", "Arabic"));
            elementList.add(new MorseEntry("\u0647", "..-..", "É", "Arabic"));
            elementList.add(new MorseEntry("\u0648", ".--", "W", "Arabic"));
            elementList.add(new MorseEntry("\u064a", "..", "I", "Arabic"));


            elementList.add(new MorseEntry("\ufe80", ".", "E", "Arabic"));//Hamza
            elementList.add(new MorseEntry("\u0627", ".-", "A", "Arabic"));//Alef
            elementList.add(new MorseEntry("\u0628", "-...", "B", "Arabic"));//Ba
            elementList.add(new MorseEntry("\u062a", "-", "T", "Arabic"));//Ta

            //Korean (Hangul)
            elementList.add(new MorseEntry("\u3131", ".-..", "L", "Korean"));
            elementList.add(new MorseEntry("\u3134", "..-.", "F", "Korean"));
            elementList.add(new MorseEntry("\u3137", "-...", "B", "Korean"));
            elementList.add(new MorseEntry("\u3139", "...-", "V", "Korean"));
            elementList.add(new MorseEntry("\u3141", "--", "M", "Korean"));
            elementList.add(new MorseEntry("\u3142", ".--", "W", "Korean"));
            elementList.add(new MorseEntry("\u3145", "--.", "G", "Korean"));
            elementList.add(new MorseEntry("\u3147", "-.-", "K", "Korean"));
            elementList.add(new MorseEntry("\u3148", ".--.", "P", "Korean"));
            elementList.add(new MorseEntry("\u314a", "-.-.", "C", "Korean"));
            elementList.add(new MorseEntry("\u314b", "-..-", "X", "Korean"));
            elementList.add(new MorseEntry("\u314c", "--..", "Z", "Korean"));
            elementList.add(new MorseEntry("\u314d", "---", "O", "Korean"));
            elementList.add(new MorseEntry("\u314e", ".---", "J", "Korean"));
            //Vowels
            elementList.add(new MorseEntry("\u314f", ".", "E", "Korean"));
            elementList.add(new MorseEntry("\u3151", "..", "I", "Korean"));
            elementList.add(new MorseEntry("\u3153", "-", "T", "Korean"));
            elementList.add(new MorseEntry("\u3155", "...", "S", "Korean"));
            elementList.add(new MorseEntry("\u3157", ".-", "A", "Korean"));
            elementList.add(new MorseEntry("\u315b", "-.", "N", "Korean"));
            elementList.add(new MorseEntry("\u315c", "....", "H", "Korean"));
            elementList.add(new MorseEntry("\u3160", ".-.", "R", "Korean"));
            elementList.add(new MorseEntry("\u3161", "-..", "D", "Korean"));
            elementList.add(new MorseEntry("\u3163", "..-", "U", "Korean"));
            elementList.add(new MorseEntry("\u3154", "-.--", "Y", "Korean"));
            elementList.add(new MorseEntry("\u3150", "--.-", "Q", "Korean"));
            // Patterns can be six elements long here. Their equivalents are two-letter groups such
            // as "SU" that are not single entries anywhere in the table.
            elementList.add(new MorseEntry("\u3156", ".....-", "SU", "Korean"));
            elementList.add(new MorseEntry("\u3152", "....-", "IU", "Korean"));

            //Japanese (Hiragana)
            elementList.add(new MorseEntry("い", ".-", "A", "Japanese"));
            elementList.add(new MorseEntry("ろ", ".-.-", "Ä", "Japanese"));
            elementList.add(new MorseEntry("は", "-...", "B", "Japanese"));
            elementList.add(new MorseEntry("に", "-.-.", "C", "Japanese"));
            elementList.add(new MorseEntry("ほ", "-..", "D", "Japanese"));
            elementList.add(new MorseEntry("へ", ".", "E", "Japanese"));
            elementList.add(new MorseEntry("と", "..-..", "É", "Japanese"));
            elementList.add(new MorseEntry("ち", "..-.", "F", "Japanese"));
            elementList.add(new MorseEntry("り", "--.", "G", "Japanese"));
            elementList.add(new MorseEntry("ぬ", "....", "H", "Japanese"));
            // Some kana share a pattern with punctuation. For example "る" and "(" both use
            // "-.--.", so decoding a pattern is ambiguous unless the alphabet is known.
            elementList.add(new MorseEntry("る", "-.--.", "(", "Japanese"));
            elementList.add(new MorseEntry("を", ".---", "J", "Japanese"));
            elementList.add(new MorseEntry("わ", "-.-", "K", "Japanese"));
            elementList.add(new MorseEntry("か", ".-..", "L", "Japanese"));
            elementList.add(new MorseEntry("よ", "--", "M", "Japanese"));
            elementList.add(new MorseEntry("た", "-.", "N", "Japanese"));
            elementList.add(new MorseEntry("れ", "---", "O", "Japanese"));
            elementList.add(new MorseEntry("そ", "---.", "Ö", "Japanese"));
            elementList.add(new MorseEntry("つ", ".--.", "P", "Japanese"));
            elementList.add(new MorseEntry("ね", "--.-", "Q", "Japanese"));
            elementList.add(new MorseEntry("な", ".-.", "R", "Japanese"));
            elementList.add(new MorseEntry("ら", "...", "S", "Japanese"));
            elementList.add(new MorseEntry("む", "-", "T", "Japanese"));
            elementList.add(new MorseEntry("う", "..-", "U", "Japanese"));
            elementList.add(new MorseEntry("ゐ", ".-..-", "Ł", "Japanese"));
            elementList.add(new MorseEntry("の", "..--", "Ü", "Japanese"));
            elementList.add(new MorseEntry("お", ".-...", "&", "Japanese"));
            elementList.add(new MorseEntry("く", "...-", "V", "Japanese"));
            elementList.add(new MorseEntry("や", ".--", "W", "Japanese"));
            elementList.add(new MorseEntry("ま", "-..-", "X", "Japanese"));
            elementList.add(new MorseEntry("け", "-.--", "Y", "Japanese"));
            elementList.add(new MorseEntry("ふ", "--..", "Z", "Japanese"));
            elementList.add(new MorseEntry("こ", "----", "CH", "Japanese"));
            elementList.add(new MorseEntry("え", "-.---", ")", "Japanese"));
            // Empty equivalents mean no Latin or accented letter in this table uses these
            // patterns.
            elementList.add(new MorseEntry("て", ".-.--", "", "Japanese"));
            elementList.add(new MorseEntry("あ", "--.--", "Ñ", "Japanese"));
            elementList.add(new MorseEntry("さ", "-.-.-", ";", "Japanese"));
            elementList.add(new MorseEntry("き", "-.-..", "Ç", "Japanese"));
            elementList.add(new MorseEntry("ゆ", "-..--", "", "Japanese"));
            elementList.add(new MorseEntry("め", "-...-", "=", "Japanese"));
            elementList.add(new MorseEntry("み", "..-.-", "", "Japanese"));
            elementList.add(new MorseEntry("し", "--.-.", "Ĝ", "Japanese"));
            elementList.add(new MorseEntry("ゑ", ".--..", "Þ", "Japanese"));
            elementList.add(new MorseEntry("ひ", "--..-", "Ż", "Japanese"));//z with a dot above it
            elementList.add(new MorseEntry("も", "-..-.", "/", "Japanese"));
            elementList.add(new MorseEntry("せ", ".---.", "Ĵ", "Japanese"));
            elementList.add(new MorseEntry("す", "---.-", "", "Japanese"));



            //Devanagari
            elementList.add(new MorseEntry("ा", ".-", "A", "Devangari"));
            // iई
            elementList.add(new MorseEntry("ि", "-..", "D", "Devangari"));
            // uउऊ
            elementList.add(new MorseEntry("ु", "..-", "U", "Devangari"));
            // Eए
            elementList.add(new MorseEntry("े", "..-.", "F", "Devangari"));
            // Oओ
            elementList.add(new MorseEntry("ो", "---", "O", "Devangari"));
            // kक
            elementList.add(new MorseEntry("क", "-.-", "K", "Devangari"));
            // gग
            elementList.add(new MorseEntry("ग", "--.", "G", "Devangari"));
            // cच
            elementList.add(new MorseEntry("च", "-.-.", "C", "Devangari"));
            // jज
            elementList.add(new MorseEntry("ज", ".---", "J", "Devangari"));
            // ṭ ट
            elementList.add(new MorseEntry("ट", ".-.-", "Ä", "Devangari"));
            // ḍ ड
            elementList.add(new MorseEntry("ड", "..--", "Ü", "Devangari"));
            // tत
            elementList.add(new MorseEntry("त", ".--", "W", "Devangari"));
            // dद
            elementList.add(new MorseEntry("द", "--..", "Z", "Devangari"));
            // nन
            elementList.add(new MorseEntry("न", "-.", "N", "Devangari"));
            // Symbols can be dependent vowel signs, halant-joined clusters or whole syllables.
            // Matching input against them is string-based, so multi-code-point entries must match
            // the input sequence exactly.
            elementList.add(new MorseEntry("प", ".--.", "P", "Devangari"));
            // baब
            elementList.add(new MorseEntry("ब", "-...", "B", "Devangari"));
            elementList.add(new MorseEntry("म", "--", "M", "Devangari")); //ma
            // yaय
            elementList.add(new MorseEntry("य", "-.--", "Y", "Devangari")); //ya
            // Rr
            elementList.add(new MorseEntry("र", ".-.", "R", "Devangari")); //ra
            // lल
            elementList.add(new MorseEntry("ल", ".-..", "L", "Devangari")); //la
            // vव
            elementList.add(new MorseEntry("व", "...-", "V", "Devangari")); //va
            // sस
            elementList.add(new MorseEntry("स", "...", "S", "Devangari")); //sa
            // hह
            elementList.add(new MorseEntry("ह", "....", "H", "Devangari")); //ha
            // ṛ
            elementList.add(new MorseEntry("\u0943", "---.", "Ö", "Devangari"));

            // kṣ
            elementList.add(new MorseEntry("क्ष", "--.-", "Q", "Devangari")); //ksa
            // jñ
            elementList.add(new MorseEntry("ज्ञ", "-..-", "X", "Devangari")); //gya
            elementList.add(new MorseEntry("\u092e\u0947\u0902", "----", "MM", "Devangari"));

            // special_A
            elementList.add(new MorseEntry("अ", "-.-", "TA", "Devangari"));
            // special_i
            elementList.add(new MorseEntry("इ", "--..", "TD", "Devangari"));
            // special_u
            elementList.add(new MorseEntry("उ", "-..-", "TU", "Devangari"));
            // special_E
            elementList.add(new MorseEntry("ए", "-..-.", "TF", "Devangari"));
            // special_O
            elementList.add(new MorseEntry("ओ", "----", "TO", "Devangari"));
            // special_K
            elementList.add(new MorseEntry("क्", "--.-", "TK", "Devangari"));
            // special_G
            elementList.add(new MorseEntry("ग्", "---.", "TG", "Devangari"));
            // special_C
            elementList.add(new MorseEntry("च्", "--.-.", "TC", "Devangari"));
            // special_J
            elementList.add(new MorseEntry("ज्", "-.---", "TJ", "Devangari"));
            // special_T
            elementList.add(new MorseEntry("ट्", "-.-.-", "TÄ", "Devangari"));
            // special_dT
            elementList.add(new MorseEntry("ड्", "-..--", "TÜ", "Devangari"));
            // special_t
            elementList.add(new MorseEntry("त्", "-.--", "TW", "Devangari"));
            // special_d
            elementList.add(new MorseEntry("द्", "---..", "TZ", "Devangari"));
            // special_N
            elementList.add(new MorseEntry("न्", "--.", "TN", "Devangari"));
            // special_P
            elementList.add(new MorseEntry("प्", "-.--.", "TP", "Devangari"));
            // special_B
            elementList.add(new MorseEntry("ब्", "--...", "TB", "Devangari"));
            // special_M
            elementList.add(new MorseEntry("म्", "---", "TM", "Devangari"));
            // special_Y
            elementList.add(new MorseEntry("य्", "--.--", "TY", "Devangari"));
            // special_R
            elementList.add(new MorseEntry("र्", "-.-.", "TR", "Devangari"));
            // special_L
            elementList.add(new MorseEntry("ल्", "-.-..", "TL", "Devangari"));
            // special_V
            elementList.add(new MorseEntry("व्", "-...-", "TV", "Devangari"));
            // special_S
            elementList.add(new MorseEntry("स्", "-...", "TS", "Devangari"));
            // special_H
            elementList.add(new MorseEntry("ह्", "-....", "TH", "Devangari"));
            // nukta_
            elementList.add(new MorseEntry("़", "----.", "TÖ", "Devangari"));
            // special_kQ
            elementList.add(new MorseEntry("क्ष्", "---.-", "TQ", "Devangari"));
            // special_jñ
            elementList.add(new MorseEntry("ज्ञ्", "--..-", "TX", "Devangari"));
            // "-----" is also the pattern of the digit "0" below, so decoding it needs the
            // alphabet to tell the two apart.
            elementList.add(new MorseEntry("है", "-----", "TMM", "Devangari"));

            // visarga
            elementList.add(new MorseEntry("ः", "..-", "EA", "Devangari"));
            // special_ii
            elementList.add(new MorseEntry("ी", ".-..", "ED", "Devangari"));
            // special_uu
            elementList.add(new MorseEntry("ू", "...-", "EU", "Devangari"));
            // special_EE
            elementList.add(new MorseEntry("\u0947", "...-.", "EF", "Devangari"));
            // special_OO
            elementList.add(new MorseEntry("\u094b", ".---", "EO", "Devangari"));
            // special_KH
            elementList.add(new MorseEntry("ख", ".-.-", "EK", "Devangari"));
            // special_GH
            elementList.add(new MorseEntry("घ", ".--.", "EG", "Devangari"));
            // special_CH
            elementList.add(new MorseEntry("छ", ".-.-.", "EC", "Devangari"));
            // special_JH
            elementList.add(new MorseEntry("झ", "..---", "EJ", "Devangari"));
            // special_TH
            elementList.add(new MorseEntry("ठ", "..-.-", "EÄ", "Devangari"));
            // special_DH
            elementList.add(new MorseEntry("ढ", "...--", "EÜ", "Devangari"));
            // special_tH
            elementList.add(new MorseEntry("थ", "..--", "EW", "Devangari"));
            // special_dH
            elementList.add(new MorseEntry("ध", ".--..", "EZ", "Devangari"));
            // anusvara
            elementList.add(new MorseEntry("ं", ".-.", "EN", "Devangari"));
            // special_pH
            elementList.add(new MorseEntry("फ", "..--.", "EP", "Devangari"));
            // Several entries in this block have no comment; they are named by their symbol and
            // equivalent only.
            elementList.add(new MorseEntry("भ", ".-...", "EB", "Devangari"));
            // special_Nn
            elementList.add(new MorseEntry("ण", ".--", "EM", "Devangari"));
            // special_lll
            elementList.add(new MorseEntry("ळ", ".-.--", "EY", "Devangari"));
            // This entry has an empty symbol string. Anything that searches for it or measures its
            // length meets a zero-length symbol, which matches no character of input.
            elementList.add(new MorseEntry("", "..-.", "ER", "Devangari"));
            // special_Ll
            elementList.add(new MorseEntry("ञ", "..-..", "EL", "Devangari"));
            // "....-" here is also the pattern of "4" and of "ऊ" below.
            elementList.add(new MorseEntry("ङ", "....-", "EV", "Devangari"));
            // special_sh
            elementList.add(new MorseEntry("श", "....", "ES", "Devangari"));
            // special_shh
            elementList.add(new MorseEntry("ष", ".....", "EH", "Devangari"));
            // Like the neighbouring rows, this pattern is shared with another alphabet ("Ĵ" and
            // "Ї" both use ".---.").
            elementList.add(new MorseEntry("ॆ", ".---.", "EÖ", "Devangari"));
            // special_tr
            elementList.add(new MorseEntry("त्र", ".--.-", "EQ", "Devangari"));
            // special_shr
            elementList.add(new MorseEntry("श्र", ".-..-", "EX", "Devangari"));
            // The symbol holds several code points and maps to "EMM", matching the "MM" and "TMM"
            // entries in the earlier groups.
            elementList.add(new MorseEntry("मैं", ".----", "EMM", "Devangari"));

            // special_AA
            elementList.add(new MorseEntry("आ", "...-", "IA", "Devangari"));
            // special_ai
            elementList.add(new MorseEntry("ई", "..-..", "ID", "Devangari"));
            // special_UU
            elementList.add(new MorseEntry("ऊ", "....-", "IU", "Devangari"));
            // special_AI
            elementList.add(new MorseEntry("ऐ", "....-.", "IF", "Devangari"));
            // special_AU
            elementList.add(new MorseEntry("औ", "..---", "IO", "Devangari"));
            // special_KHH
            elementList.add(new MorseEntry("ख्", "..-.-", "IK", "Devangari"));
            // special_GHH
            elementList.add(new MorseEntry("घ्", "..--.", "IG", "Devangari"));
            // special_CHH
            elementList.add(new MorseEntry("छ्", "..-.-.", "IC", "Devangari"));
            // special_JHH
            elementList.add(new MorseEntry("झ्", "...---", "IJ", "Devangari"));
            // special_THH
            elementList.add(new MorseEntry("ठ्", "...-.-", "IÄ", "Devangari"));
            // special_DHH
            elementList.add(new MorseEntry("ढ्", "....--", "IÜ", "Devangari"));
            // special_tHH
            elementList.add(new MorseEntry("थ्", "...--", "IW", "Devangari"));
            // special_dHH
            elementList.add(new MorseEntry("ध्", "..--..", "IZ", "Devangari"));
            // Nasalization of a letter
            elementList.add(new MorseEntry("ँ", "..-.", "IN", "Devangari"));
            // special_pHH
            elementList.add(new MorseEntry("फ्", "...--.", "IP", "Devangari"));
            // This row follows the "I" group convention: the halant form of the consonant listed
            // as "EB".
            elementList.add(new MorseEntry("भ्", "..-...", "IB", "Devangari"));
            // special_NnN
            elementList.add(new MorseEntry("ण्", "..--", "IM", "Devangari"));
            // special_lll
            elementList.add(new MorseEntry("ळ्", "..-.--", "IY", "Devangari"));
            // special_rkr
            elementList.add(new MorseEntry("क्र", "...-.", "IR", "Devangari"));
            // special_LLl
            elementList.add(new MorseEntry("ञ्", "...-..", "IL", "Devangari"));
            // Six-element patterns like this one are longer than any pattern in the Latin or
            // number blocks.
            elementList.add(new MorseEntry("ङ्", ".....-", "IV", "Devangari"));
            // special_shh
            elementList.add(new MorseEntry("श्", ".....", "IS", "Devangari"));
            // special_shhh
            elementList.add(new MorseEntry("ष्", "......", "IH", "Devangari"));
            // special_trr
            elementList.add(new MorseEntry("त्र्", "..--.-", "IQ", "Devangari"));
            // special_shrr
            elementList.add(new MorseEntry("श्र्", "..-..-", "IX", "Devangari"));
            // special_HUN
            elementList.add(new MorseEntry("हूँ", "..----", "IMM", "Devangari"));



            //Thai
            elementList.add(new MorseEntry("ก", "--.", "G", "Thai"));
            // Thai maps several letters to one pattern. "ศ", "ษ" and "ส" all use "...", so
            // decoding returns the first of them, and encoding any of them gives the same signal.
            elementList.add(new MorseEntry("ฉ", "----", "Š", "Thai"));
            elementList.add(new MorseEntry("\u0e15", "-", "T", "Thai"));
            elementList.add(new MorseEntry("ฏ", "-", "T", "Thai"));
            elementList.add(new MorseEntry("ป", ".--.", "P", "Thai"));
            elementList.add(new MorseEntry("ม", "--", "M", "Thai"));
            elementList.add(new MorseEntry("ศ", "...", "S", "Thai"));
            elementList.add(new MorseEntry("ษ", "...", "S", "Thai"));
            elementList.add(new MorseEntry("ส", "...", "S", "Thai"));
            elementList.add(new MorseEntry("\u0e02", "-.-.", "C", "Thai"));
            elementList.add(new MorseEntry("\u0e03", "-.-.", "C", "Thai"));
            elementList.add(new MorseEntry("ช", "-..-", "X", "Thai"));
            elementList.add(new MorseEntry("ฌ", "-..-", "X", "Thai"));
            elementList.add(new MorseEntry("ถ", "-.-..", "Ç", "Thai"));
            elementList.add(new MorseEntry("ฐ", "-.-..", "Ç", "Thai"));
            elementList.add(new MorseEntry("ผ", "--.-", "Q", "Thai"));
            elementList.add(new MorseEntry("ย", "-.--", "Y", "Thai"));
            elementList.add(new MorseEntry("ห", "....", "H", "Thai"));
            elementList.add(new MorseEntry("\u0e04", "-.-", "K", "Thai"));
            elementList.add(new MorseEntry("ฅ", "-.-", "K", "Thai"));
            elementList.add(new MorseEntry("ฆ", "-.-", "K", "Thai"));
            elementList.add(new MorseEntry("ซ", "--..", "Z", "Thai"));
            // Four letters share "-..--" and record "X", even though "X" itself is "-..-". The
            // equivalent field is not always a letter whose pattern matches.
            elementList.add(new MorseEntry("ท", "-..--", "X", "Thai"));
            elementList.add(new MorseEntry("ธ", "-..--", "X", "Thai"));
            elementList.add(new MorseEntry("ฑ", "-..--", "X", "Thai"));
            elementList.add(new MorseEntry("ฒ", "-..--", "X", "Thai"));
            // Here the recorded equivalent "C" differs from the Latin C pattern "-.-."; the same
            // happens for "อ", "ง" and "จ" below, so the third field cannot be used to rebuild the
            // pattern.
            elementList.add(new MorseEntry("ฝ", "-.-.-", "C", "Thai"));
            elementList.add(new MorseEntry("ร", ".-.", "R", "Thai"));
            elementList.add(new MorseEntry("อ", "-...-", "B", "Thai"));
            elementList.add(new MorseEntry("ง", "-.--.", "C", "Thai"));
            elementList.add(new MorseEntry("ญ", ".---", "J", "Thai"));
            elementList.add(new MorseEntry("น", "-.", "N", "Thai"));
            elementList.add(new MorseEntry("ณ", "-.", "N", "Thai"));
            elementList.add(new MorseEntry("พ", ".--..", "Þ", "Thai"));
            elementList.add(new MorseEntry("ภ", ".--..", "Þ", "Thai"));
            elementList.add(new MorseEntry("ล", ".-..", "L", "Thai"));
            elementList.add(new MorseEntry("ฬ", ".-..", "L", "Thai"));
            elementList.add(new MorseEntry("ฮ", "--.--", "Ñ", "Thai"));
            elementList.add(new MorseEntry("จ", "-..-.", "B", "Thai"));
            elementList.add(new MorseEntry("ด", "-..", "D", "Thai"));
            elementList.add(new MorseEntry("ฎ", "-..", "D", "Thai"));
            elementList.add(new MorseEntry("บ", "-...", "B", "Thai"));
            elementList.add(new MorseEntry("ฟ", "..-.", "F", "Thai"));
            elementList.add(new MorseEntry("ว", ".--", "W", "Thai"));
            elementList.add(new MorseEntry("ฤ", ".-.--", "Æ", "Thai"));
            elementList.add(new MorseEntry("\u0e24", ".-.--", "Æ", "Thai"));
            elementList.add(new MorseEntry("ๅ", ".-.--", "Æ", "Thai"));
            elementList.add(new MorseEntry("ะ", ".-...", "Ę", "Thai"));
            // This symbol is two code points, a base letter plus a vowel sign. The entries "อุ",
            // "อิ", "อู", "อี", "อึ" and "อำ" are also two-code-point sequences.
            elementList.add(new MorseEntry("\u0e2d\u0e37", "..--", "Ŭ", "Thai"));
            elementList.add(new MorseEntry("า", ".-", "A", "Thai"));
            elementList.add(new MorseEntry("อุ", "..-.-", "F", "Thai"));
            // "Ę" is also the equivalent of "ะ" above, but the two rows carry different patterns.
            elementList.add(new MorseEntry("อิ", "..-..", "Ę", "Thai"));
            elementList.add(new MorseEntry("อู", "---.", "Ø", "Thai"));
            elementList.add(new MorseEntry("อี", "..", "I", "Thai"));
            elementList.add(new MorseEntry("เ", ".", "E", "Thai"));
            elementList.add(new MorseEntry("อึ", "..--.", "Ð", "Thai"));
            elementList.add(new MorseEntry("แ", ".-.-", "Ä", "Thai"));
            elementList.add(new MorseEntry("ไ", ".-..-", "È", "Thai"));
            elementList.add(new MorseEntry("โ", "---", "O", "Thai"));
            elementList.add(new MorseEntry("อำ", "...-.", "Ŝ", "Thai"));
            elementList.add(new MorseEntry("ใ", ".-..-", "Ł", "Thai"));

            //Numbers
            elementList.add(new MorseEntry("0", "-----", "", "Numbers"));
            elementList.add(new MorseEntry("1", ".----", "", "Numbers"));
            elementList.add(new MorseEntry("2", "..---", "", "Numbers"));
            elementList.add(new MorseEntry("3", "...--", "", "Numbers"));
            elementList.add(new MorseEntry("4", "....-", "", "Numbers"));
            elementList.add(new MorseEntry("5", ".....", "", "Numbers"));
            elementList.add(new MorseEntry("6", "-....", "", "Numbers"));
            elementList.add(new MorseEntry("7", "--...", "", "Numbers"));
            elementList.add(new MorseEntry("8", "---..", "", "Numbers"));
            elementList.add(new MorseEntry("9", "----.", "", "Numbers"));


            //Standard punctuation
            elementList.add(new MorseEntry(".", ".-.-.-", "", "Punctuation")); //Stop
            elementList.add(new MorseEntry(",", "--..--", "", "Punctuation")); //Comma
            elementList.add(new MorseEntry("?", "..--..", "", "Punctuation"));
            elementList.add(new MorseEntry("'", ".----.", "", "Punctuation")); //Apostrophe
            elementList.add(new MorseEntry("!", "-.-.--", "", "Punctuation")); //Exclamation mark
            elementList.add(new MorseEntry("/", "-..-.", "", "Punctuation")); //Slash
            elementList.add(new MorseEntry("(", "-.--.", "", "Punctuation")); //Parenthesis open
            elementList.add(new MorseEntry(")", "-.--.-", "", "Punctuation")); //Parenthesis close
            // "&" shares ".-..." with the kana "お" and the Devanagari "भ".
            elementList.add(new MorseEntry("&", ".-...", "", "Punctuation")); //Ampersand
            elementList.add(new MorseEntry(":", "---...", "", "Punctuation")); //Colon
            // The symbol ":" appears twice with different patterns, and "-.-.-." is not the colon
            // pattern used above. Lookups by symbol return the first row, "---...".
            elementList.add(new MorseEntry(":", "-.-.-.", "", "Punctuation"));
            elementList.add(new MorseEntry("=", "-...-", "", "Punctuation")); //Equals
            elementList.add(new MorseEntry("+", ".-.-.", "", "Punctuation")); //Plus
            elementList.add(new MorseEntry("-", "-....-", "", "Punctuation")); //Dash-Hyphen
            elementList.add(new MorseEntry("_", "..--.-", "", "Punctuation")); //Underscore
            elementList.add(new MorseEntry("\"", ".-..-.", "", "Punctuation")); //Double quote mark
            elementList.add(new MorseEntry("$", "...-..-", "", "Punctuation")); //Dollar symbol
            elementList.add(new MorseEntry("@", ".--.-.", "", "Punctuation")); //At symbol



            //Accented and extended Latin letters
            elementList.add(new MorseEntry("À", ".--.-", "", "NonLatin")); //A grave
            elementList.add(new MorseEntry("Ä", ".-.-", "", "NonLatin")); //A with diaeresis
            elementList.add(new MorseEntry("Å", ".--.-", "", "NonLatin")); //A with circle
            elementList.add(new MorseEntry("Ą", ".-.-", "", "NonLatin")); //A with ogonek
            // "Æ" is ".-.-" here, but the Thai rows record "Æ" as the equivalent of ".-.--", so
            // the equivalent field and this row disagree.
            elementList.add(new MorseEntry("Æ", ".-.-", "", "NonLatin")); //AE ligature
            elementList.add(new MorseEntry("Ć", "-.-..", "", "NonLatin")); //C acute
            elementList.add(new MorseEntry("Ĉ", "-.-..", "", "NonLatin")); //C circumflex
            elementList.add(new MorseEntry("Ç", "-.-..", "", "NonLatin")); //C cedilla
            // "CH" is a two-character symbol. Any code that reads input one character at a time
            // never sees it as a single unit.
            elementList.add(new MorseEntry("CH", "----", "", "NonLatin"));
            elementList.add(new MorseEntry("Đ", "..-..", "", "NonLatin")); //D stroke
            elementList.add(new MorseEntry("Ð", "..--.", "", "NonLatin")); //Icelandic (Eth) UC
            elementList.add(new MorseEntry("É", "..-..", "", "NonLatin")); //E acute
            elementList.add(new MorseEntry("È", ".-..-", "", "NonLatin")); //E grave
            elementList.add(new MorseEntry("Ę", "..-..", "", "NonLatin")); //E with ogonek
            elementList.add(new MorseEntry("Ĝ", "--.-.", "", "NonLatin")); //G circumflex
            elementList.add(new MorseEntry("Ĥ", "----", "", "NonLatin")); //H circumflex
            elementList.add(new MorseEntry("Ĵ", ".---.", "", "NonLatin")); //J circumflex
            elementList.add(new MorseEntry("Ł", ".-..-", "", "NonLatin")); //Barred L
            elementList.add(new MorseEntry("Ń", "--.--", "", "NonLatin")); //N acute
            elementList.add(new MorseEntry("Ñ", "--.--", "", "NonLatin")); //N tilda
            elementList.add(new MorseEntry("Ó", "---.", "", "NonLatin")); //O acute
            elementList.add(new MorseEntry("Ö", "---.", "", "NonLatin")); //'O' with diaeresis
            elementList.add(new MorseEntry("Ø", "---.", "", "NonLatin")); //'O' with slash
            // "...-..." is seven elements long, the longest pattern in this list along with "$".
            elementList.add(new MorseEntry("Ś", "...-...", "", "NonLatin")); //S acute
            elementList.add(new MorseEntry("Ŝ", "...-.", "", "NonLatin")); //S circumflex
            elementList.add(new MorseEntry("Š", "----", "", "NonLatin")); //S caron
            elementList.add(new MorseEntry("Þ", ".--..", "", "NonLatin")); //Þorn (icelandic)
            elementList.add(new MorseEntry("Ü", "..--", "", "NonLatin")); //'U' with diaeresis
            elementList.add(new MorseEntry("Ŭ", "..--", "", "NonLatin")); //U breve
            elementList.add(new MorseEntry("Ź", "--..-.", "", "NonLatin")); //Z acute
            elementList.add(new MorseEntry("Ż", "--..-", "", "NonLatin")); //Z with dot above


        } catch (Exception e) {
        }
    }
}
