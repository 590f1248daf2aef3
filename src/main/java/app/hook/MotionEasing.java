package app.hook;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Turns motion easing theme attributes into interpolators.
 */
public final class MotionEasing {
    public static int resolveThemeInt(Context context, int attrRes, int defaultValue) {
        TypedValue typedValue = TypedValues.resolve(context, attrRes);
        // Type 16 is TypedValue.TYPE_INT_DEC. Any other type, or an unresolved attribute, gives
        // defaultValue.
        if (typedValue != null && typedValue.type == 16) {
            return typedValue.data;
        }
        return defaultValue;
    }

    /**
     * Accepts an interpolator resource, or a string "cubic-bezier(x1,y1,x2,y2)" or "path(<svg path
     * data>)". A resolved attribute of any other kind throws.
     */
    public static TimeInterpolator resolveInterpolator(Context context, int interpolatorAttrRes, Interpolator defaultInterpolator) {
        TypedValue outValue = new TypedValue();
        // An attribute that is missing from the theme falls back to the default rather than
        // failing.
        if (!context.getTheme().resolveAttribute(interpolatorAttrRes, outValue, true)) {
            return defaultInterpolator;
        }
        if (outValue.type == 3) {
            String value = String.valueOf(outValue.string);
            // A string in neither function form is treated as an interpolator resource reference.
            if (!isFunctionCall(value, "cubic-bezier") && !isFunctionCall(value, "path")) {
                return AnimationUtils.loadInterpolator(context, outValue.resourceId);
            }

            if (isFunctionCall(value, "cubic-bezier")) {
                // 13 is the length of "cubic-bezier(", and the closing ")" is dropped. For
                // example, "cubic-bezier(0.2,0,0,1)" leaves "0.2,0,0,1".
                String controlPointsSubstring = value.substring(13, value.length() - 1);
                String[] controlPoints = controlPointsSubstring.split(",");
                if (controlPoints.length != 4) {
                    throw new IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: " + controlPoints.length);
                }
                float v1 = parseControlPoint(controlPoints, 0);
                float v2 = parseControlPoint(controlPoints, 1);
                float v3 = parseControlPoint(controlPoints, 2);
                float v4 = parseControlPoint(controlPoints, 3);
                return PathInterpolators.createCubic(v1, v2, v3, v4);
            }
            if (isFunctionCall(value, "path")) {
                // 5 is the length of "path(", and the closing ")" is dropped.
                String pathString = value.substring(5, value.length() - 1);
                Path path = new Path();

                ArrayList<SvgPathUtils.PathSegment> segments = new ArrayList<>();
                int startIndex = 0;
                // startIndex sits on the current command letter, and endIndex scans from the
                // character after it for the next one.
                int endIndex = 1;

                while (endIndex < pathString.length()) {
                    // Advance to the next command letter; 'e'/'E' are exponent markers, not commands.
                    while (endIndex < pathString.length()) {
                        char c = pathString.charAt(endIndex);
                        // (c - 'Z') * (c - 'A') <= 0 holds exactly when c lies between 'A' and 'Z'
                        // inclusive. The lowercase test works the same way.
                        if (((c - 'Z') * (c - 'A') <= 0 || (c - 'z') * (c - 'a') <= 0) && c != 'e' && c != 'E') {
                            break;
                        }
                        endIndex++;
                    }
                    String segment = pathString.substring(startIndex, endIndex).trim();
                    if (!segment.isEmpty()) {
                        float[] floats;
                        if (segment.charAt(0) != 'z' && segment.charAt(0) != 'Z') {
                            try {
                                // A segment cannot hold more numbers than characters, so its
                                // length bounds the buffer.
                                float[] buffer = new float[segment.length()];
                                int length = segment.length();
                                int count = 0;
                                // Starts at 1 to skip the command letter.
                                int start = 1;
                                while (start < length) {
                                    boolean exponent = false;
                                    boolean seenDot = false;
                                    boolean foundSeparator = false;
                                    boolean endsWithNegOrDot = false;
                                    int end;
                                    for (end = start; end < segment.length(); end++) {
                                        boolean afterExponent = exponent;
                                        exponent = false;
                                        char ch = segment.charAt(end);
                                        switch (ch) {
                                            case ' ':
                                            case ',':
                                                foundSeparator = true;
                                                break;
                                            case '-':
                                                // A minus sign starts a new number unless it follows an exponent marker.
                                                if (end != start && !afterExponent) {
                                                    foundSeparator = true;
                                                    endsWithNegOrDot = true;
                                                }
                                                break;
                                            case '.':
                                                // A second dot starts a new number.
                                                if (!seenDot) {
                                                    seenDot = true;
                                                } else {
                                                    foundSeparator = true;
                                                    endsWithNegOrDot = true;
                                                }
                                                break;
                                            case 'e':
                                            case 'E':
                                                exponent = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        if (foundSeparator) {
                                            break;
                                        }
                                    }
                                    if (start < end) {
                                        // Empty pieces, such as those between ", " or at a
                                        // trailing separator, add no number.
                                        buffer[count] = Float.parseFloat(segment.substring(start, end));
                                        count++;
                                    }
                                    // A '-' or a second '.' belongs to the next number, so the
                                    // scan restarts on it instead of skipping it. For example,
                                    // "L1-2.5.5" yields 1, -2.5 and .5, while "1e-2" stays one
                                    // number.
                                    start = endsWithNegOrDot ? end : end + 1;
                                }
                                if (count < 0) {
                                    throw new IllegalArgumentException();
                                }
                                int bufferLength = buffer.length;
                                if (bufferLength < 0) {
                                    throw new ArrayIndexOutOfBoundsException();
                                }
                                floats = new float[count];
                                System.arraycopy(buffer, 0, floats, 0, Math.min(count, bufferLength));
                            } catch (NumberFormatException e) {
                                throw new RuntimeException(Texts.concat("error in parsing \"", segment, "\""), e);
                            }
                        } else {
                            // A close-path command takes no numbers.
                            floats = new float[0];
                        }
                        segments.add(new SvgPathUtils.PathSegment(segment.charAt(0), floats));
                    }
                    startIndex = endIndex;
                    endIndex++;
                }

                // A single command letter at the very end, such as a trailing "z", is never
                // reached inside the loop, so it is added here.
                if (endIndex - startIndex == 1 && startIndex < pathString.length()) {
                    segments.add(new SvgPathUtils.PathSegment(pathString.charAt(startIndex), new float[0]));
                }

                SvgPathUtils.PathSegment[] segmentsArray = segments.toArray(new SvgPathUtils.PathSegment[0]);
                try {
                    SvgPathUtils.PathSegment.toPath(segmentsArray, path);
                } catch (RuntimeException e) {
                    // Rethrown with the whole path string so the failing attribute value shows in
                    // the message.
                    throw new RuntimeException("Error in parsing ".concat(pathString), e);
                }
                return PathInterpolators.createFromPath(path);
            }
            throw new IllegalArgumentException("Invalid motion easing type: ".concat(value));
        }
        throw new IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.");
    }

    public static boolean isFunctionCall(String easingString, String functionName) {
        // The "(" must follow the name directly, so "path(...)" matches but "paths(...)" does not.
        return easingString.startsWith(functionName.concat("(")) && easingString.endsWith(")");
    }

    public static float parseControlPoint(String[] controlPoints, int index) {
        float value = Float.parseFloat(controlPoints[index]);
        // All four values are checked, the y coordinates included, so curves that overshoot are
        // rejected.
        if (value < 0f || value > 1f) {
            throw new IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: " + value);
        }
        return value;
    }
}
