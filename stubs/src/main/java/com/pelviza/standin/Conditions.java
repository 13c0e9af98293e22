/*
 * Part of the device-cloud stand-in (see CloudStandIn): the filter the clients send as the legacy
 * "condition" and the v1 "query" parameter. Not the real service.
 */
package com.pelviza.standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * Terms {@code field='v'}, {@code field=N} and {@code field IN (a,'b')} joined by "and", e.g.
 * {@code fdName='x'and fdType='directory'} or {@code jobId IN (4,7)}.
 */
final class Conditions {

    private record Term(String field, List<String> values) {
    }

    private final List<Term> terms = new ArrayList<>();
    private final String text;
    private int pos;

    private Conditions(String text) {
        this.text = text == null ? "" : text;
    }

    static Conditions parse(String text) {
        Conditions c = new Conditions(text);
        c.skipSpace();
        while (c.pos < c.text.length()) {
            String field = c.word();
            c.skipSpace();
            List<String> values = new ArrayList<>();
            if (c.take("=")) {
                values.add(c.value());
            } else if (c.takeWord("in")) {
                c.skipSpace();
                if (!c.take("(")) {
                    throw new Http.Fail(400, "Expected ( in condition: " + text);
                }
                do {
                    values.add(c.value());
                    c.skipSpace();
                } while (c.take(","));
                if (!c.take(")")) {
                    throw new Http.Fail(400, "Expected ) in condition: " + text);
                }
            } else {
                throw new Http.Fail(400, "Unsupported condition: " + text);
            }
            c.terms.add(new Term(field, values));
            c.skipSpace();
            if (c.pos < c.text.length() && !c.takeWord("and")) {
                throw new Http.Fail(400, "Expected and in condition: " + text);
            }
            c.skipSpace();
        }
        return c;
    }

    /**
     * Keeps the items that satisfy every term. field gives an item's value of a field, or null
     * when the item has none; a term on a field that none of the items has is left out (as the
     * "embed" flag the file clients add).
     */
    <T> List<T> filter(List<T> items, BiFunction<T, String, String> field) {
        List<T> kept = new ArrayList<>();
        for (T item : items) {
            boolean ok = true;
            for (Term term : terms) {
                if (items.stream().noneMatch(i -> field.apply(i, term.field) != null)) {
                    continue;
                }
                String v = field.apply(item, term.field);
                if (v == null || term.values.stream().noneMatch(w -> same(v, w))) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                kept.add(item);
            }
        }
        return kept;
    }

    private static boolean same(String a, String b) {
        if (a.trim().equals(b)) {
            return true;
        }
        try {
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean take(String s) {
        if (text.startsWith(s, pos)) {
            pos += s.length();
            return true;
        }
        return false;
    }

    private boolean takeWord(String w) {
        int end = pos + w.length();
        if (text.regionMatches(true, pos, w, 0, w.length())
                && (end == text.length() || !Character.isLetterOrDigit(text.charAt(end)))) {
            pos = end;
            return true;
        }
        return false;
    }

    private String word() {
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_.-".indexOf(text.charAt(pos)) >= 0)) {
            pos++;
        }
        if (start == pos) {
            throw new Http.Fail(400, "Expected a field name in condition: " + text);
        }
        return text.substring(start, pos);
    }

    private String value() {
        skipSpace();
        if (take("'")) {
            StringBuilder v = new StringBuilder();
            while (true) {
                int end = text.indexOf('\'', pos);
                if (end < 0) {
                    throw new Http.Fail(400, "Unclosed quote in condition: " + text);
                }
                v.append(text, pos, end);
                pos = end + 1;
                if (!take("'")) {
                    return v.toString();
                }
                v.append('\''); // a doubled quote stands for one quote
            }
        }
        int start = pos;
        while (pos < text.length() && !Character.isWhitespace(text.charAt(pos)) && text.charAt(pos) != ','
                && text.charAt(pos) != ')') {
            pos++;
        }
        return text.substring(start, pos);
    }
}
