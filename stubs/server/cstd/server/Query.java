// Part of the stand-in API server (see StubServer): the app's search language, evaluated on a
// patent. An expression is terms joined by AND / OR (any case, AND binding tighter, adjacent
// terms meaning AND), NOT, parentheses, and field clauses: all= ti= tiab= ab= ap= in= agc= at= ex=
// (text, all words must occur), pn= (a patent number, or a two-letter nation), pt= (CN patent
// type), ipc= and its kin (class prefix), status= (legal status), the legal-event flags
// (lgi-flag= …, RI-TYPE=), and ad= / pd= with a value or a range [from to to] (yyyyMMdd).
// A bare word matches any text field.
package cstd.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Query {
    private final List<String> tokens = new ArrayList<>();
    private int pos;
    private JsonObject patent;

    private Query(String text) {
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '(' || c == ')' || c == '[' || c == ']' || c == '=' || Character.isWhitespace(c)) {
                flush(word);
                if (!Character.isWhitespace(c)) {
                    tokens.add(String.valueOf(c));
                }
            } else if (c == '"') {
                continue;
            } else {
                word.append(c);
            }
        }
        flush(word);
    }

    private void flush(StringBuilder word) {
        if (word.length() > 0) {
            tokens.add(word.toString());
            word.setLength(0);
        }
    }

    /** whether the patent matches the expression; a blank expression matches every patent */
    static boolean matches(String expression, JsonObject patent) {
        if (expression == null || expression.trim().isEmpty()) {
            return true;
        }
        Query query = new Query(expression);
        query.patent = patent;
        boolean result = query.or();
        if (query.pos < query.tokens.size()) {
            throw new IllegalArgumentException("unexpected " + query.tokens.get(query.pos));
        }
        return result;
    }

    /** how many of the expression's words occur in the patent's text: the relevance of a hit */
    static int relevance(String expression, JsonObject patent) {
        int score = 0;
        String text = allText(patent);
        for (String token : new Query(expression == null ? "" : expression).tokens) {
            if (token.length() > 1 && text.contains(token.toLowerCase(Locale.ROOT))) {
                score++;
            }
        }
        return score;
    }

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : null;
    }

    private boolean take(String token) {
        if (token.equalsIgnoreCase(String.valueOf(peek()))) {
            pos++;
            return true;
        }
        return false;
    }

    private boolean or() {
        boolean result = and();
        while (take("or")) {
            result |= and();
        }
        return result;
    }

    private boolean and() {
        boolean result = unary();
        while (peek() != null && !")".equals(peek()) && !"or".equalsIgnoreCase(peek())) {
            take("and");
            result &= unary();
        }
        return result;
    }

    private boolean unary() {
        if (take("not")) {
            return !unary();
        }
        if (take("(")) {
            boolean result = or();
            take(")");
            return result;
        }
        String word = tokens.get(pos++);
        if (take("=")) {
            return field(word.toLowerCase(Locale.ROOT));
        }
        return allText(patent).contains(word.toLowerCase(Locale.ROOT));
    }

    /** the value after "field =": a range, a bracketed group of words, or one word */
    private boolean field(String field) {
        if (take("[")) {
            String from = tokens.get(pos++);
            take("to");
            String to = tokens.get(pos++);
            take("]");
            String date = StubServer.text(patent, field);
            return date.compareTo(from) >= 0 && date.compareTo(to) <= 0;
        }
        List<String> words = new ArrayList<>();
        if (take("(")) {
            int depth = 1;
            while (depth > 0 && peek() != null) {
                String token = tokens.get(pos++);
                depth += "(".equals(token) ? 1 : ")".equals(token) ? -1 : 0;
                if (depth > 0 && !"(".equals(token) && !")".equals(token)) {
                    words.add(token);
                }
            }
        } else {
            words.add(tokens.get(pos++));
        }
        boolean any = false;
        boolean all = true;
        for (String word : words) {
            if (word.equalsIgnoreCase("and") || word.equalsIgnoreCase("or")) {
                continue;
            }
            boolean hit = value(field, word);
            any |= hit;
            all &= hit;
        }
        return containsOr(words) ? any : all;
    }

    private static boolean containsOr(List<String> words) {
        for (String word : words) {
            if (word.equalsIgnoreCase("or")) {
                return true;
            }
        }
        return false;
    }

    private boolean value(String field, String word) {
        String w = word.toLowerCase(Locale.ROOT);
        switch (field) {
            case "all":
                return allText(patent).contains(w);
            case "ti":
                return text("tio").contains(w);
            case "tiab":
                return (text("tio") + " " + text("abo")).contains(w);
            case "ab":
                return text("abo").contains(w);
            case "ap":
                return text("ap_or").contains(w);
            case "in":
                return text("in").contains(w);
            case "agc":
                return text("agc").contains(w);
            case "at":
                return text("agent").contains(w);
            case "ex":
                return text("examiner").contains(w);
            case "pn":
                return w.length() == 2 ? text("pnc").equals(w) : text("pn").equals(w);
            case "pt":
                return text("pt").equals(w);
            case "status":
                return text("tags").contains(w);
            case "ad":
            case "pd":
                return text(field).equals(w);
            case "ipc":
            case "ipc-main":
            case "uc":
            case "uc-main":
            case "ecla":
            case "cpc":
            case "loc":
            case "fi":
            case "ft":
                return text("ipc").startsWith(w);
            default:
                for (JsonElement flag : patent.getAsJsonArray("flags")) {
                    if (flag.getAsString().equalsIgnoreCase(field + "=" + word)) {
                        return true;
                    }
                }
                return false;
        }
    }

    private String text(String key) {
        return StubServer.text(patent, key).toLowerCase(Locale.ROOT);
    }

    private static String allText(JsonObject patent) {
        StringBuilder all = new StringBuilder();
        for (String key : new String[]{"tio", "abo", "ap_or", "in", "pn", "an", "agc", "ipc", "ap_oradd"}) {
            all.append(StubServer.text(patent, key)).append(' ');
        }
        return all.toString().toLowerCase(Locale.ROOT);
    }
}
