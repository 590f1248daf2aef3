/*
 * Turns parsed SVG path data into an android.graphics.Path. Each PathSegment pairs one command
 * letter with a flat array of numbers that may hold several repeats of that command's arguments.
 * toPath walks the segments in order, carrying the current point, the last control point and the
 * subpath start between them, and issues the matching Path calls. Elliptical arcs have no direct
 * Path call, so they go through arcToCubics. That method finds the ellipse center and approximates
 * the arc with cubic curves spanning at most π/4 radians each.
 */
package app.hook;

import android.graphics.Path;

public final class SvgPathUtils {

    public static final class PathSegment {
        /**
         * SVG command letter; uppercase means absolute coordinates and lowercase means offsets
         * from the current point.
         */
        public final char command;
        /**
         * Arguments for the command, possibly several groups back to back; for example, an L with
         * four numbers draws two lines.
         */
        public final float[] params;

        public PathSegment(char command, float[] params) {
            this.command = command;
            this.params = params;
        }

        /**
         * Appends cubic curves for an SVG elliptical arc from the start point to the end point.
         * The path's current point should already be the start, since the first curve begins
         * there. Both points are rotated and scaled into the ellipse's unit-circle frame, where
         * the center, start angle and sweep are found; the center is then mapped back.
         */
        public static void arcToCubics(Path path, float startX, float startY, float endX, float endY, float radiusX,
                float radiusY, float rotation, boolean largeArc, boolean sweep) {
            double radians = Math.toRadians(rotation);
            double cos = Math.cos(radians);
            double sin = Math.sin(radians);
            double currentX = startX;
            double currentY = startY;
            double rx = radiusX;
            // start and end points in the unrotated space of the ellipse, scaled to a unit circle
            double startPrimeX = (currentY * sin + currentX * cos) / rx;
            double ry = radiusY;
            double startPrimeY = (currentY * cos + -startX * sin) / ry;
            double targetY = endY;
            double endPrimeX = (targetY * sin + endX * cos) / rx;
            double endPrimeY = (targetY * cos + -endX * sin) / ry;
            // The difference between the two points is the chord, and the midpoint together with
            // the chord length fixes where the center can lie.
            double deltaX = startPrimeX - endPrimeX;
            double deltaY = startPrimeY - endPrimeY;
            double midX = (startPrimeX + endPrimeX) / 2.0;
            double midY = (startPrimeY + endPrimeY) / 2.0;
            double distanceSquared = deltaY * deltaY + deltaX * deltaX;
            // A zero chord means the endpoints coincide, and then nothing is appended.
            if (distanceSquared != 0.0) {
                // Equals the squared distance from the chord midpoint to the center divided by the
                // squared chord. A unit circle can only span a chord of length 2 or less, so a
                // negative value means the squared chord exceeds 4.
                double discriminant = 1.0 / distanceSquared - 0.25;
                if (discriminant < 0.0) {
                    // radii too small to reach the end point: scale them up and retry
                    float scale = (float) (Math.sqrt(distanceSquared) / 1.99999);
                    arcToCubics(path, startX, startY, endX, endY, radiusX * scale, scale * radiusY, rotation, largeArc,
                            sweep);
                    return;
                }
                double root = Math.sqrt(discriminant);
                // The chord scaled by root, swapped and with one sign flipped, is the
                // perpendicular from the midpoint to the center.
                double offsetX = deltaX * root;
                double offsetY = root * deltaY;
                double centerPrimeX;
                double centerPrimeY;
                // Of the two possible centers on either side of the chord, the choice depends on
                // whether largeArc and sweep agree, following the SVG arc rules.
                if (largeArc == sweep) {
                    centerPrimeX = midX - offsetY;
                    centerPrimeY = midY + offsetX;
                } else {
                    centerPrimeX = midX + offsetY;
                    centerPrimeY = midY - offsetX;
                }
                double angle = Math.atan2(startPrimeY - centerPrimeY, startPrimeX - centerPrimeX);
                double sweepAngle = Math.atan2(endPrimeY - centerPrimeY, endPrimeX - centerPrimeX) - angle;
                // Forces the sign of the sweep to match the sweep flag by going the other way
                // round the circle; for example, a raw −π/2 with sweep true becomes 3π/2.
                if (sweep != (sweepAngle >= 0.0)) {
                    if (sweepAngle > 0.0) {
                        sweepAngle -= 6.283185307179586;
                    } else {
                        sweepAngle += 6.283185307179586;
                    }
                }
                // Undoes the unit-circle scaling and then the rotation to get the center in path
                // coordinates.
                double scaledCenterX = centerPrimeX * rx;
                double scaledCenterY = centerPrimeY * ry;
                double centerX = scaledCenterX * cos - scaledCenterY * sin;
                double centerY = scaledCenterY * cos + scaledCenterX * sin;
                // Keeps each segment at π/4 radians or less so that each cubic stays close to the
                // ellipse; for example, a sweep of 3π/2 gives 6 equal segments.
                int segmentCount = (int) Math.ceil(Math.abs(sweepAngle * 4.0 / 3.141592653589793));
                double cosTheta = Math.cos(radians);
                double sinTheta = Math.sin(radians);
                double cosAngle = Math.cos(angle);
                double sinAngle = Math.sin(angle);
                double negativeRx = -rx;
                double negativeRxCos = negativeRx * cosTheta;
                double rySin = ry * sinTheta;
                // Tangent of the rotated ellipse at the start angle, which sets the direction of
                // the first control point.
                double derivativeX = negativeRxCos * sinAngle - rySin * cosAngle;
                double negativeRxSin = negativeRx * sinTheta;
                double ryCos = ry * cosTheta;
                double step = sweepAngle / segmentCount;
                double derivativeY = cosAngle * ryCos + sinAngle * negativeRxSin;
                int segment = 0;
                while (segment < segmentCount) {
                    double nextAngle = angle + step;
                    double sinNext = Math.sin(nextAngle);
                    double cosNext = Math.cos(nextAngle);
                    // End point and tangent of this segment, from x = cx + rx·cosθ·cosη −
                    // ry·sinθ·sinη and y = cy + rx·sinθ·cosη + ry·cosθ·sinη.
                    double nextX = rx * cosTheta * cosNext + centerX - rySin * sinNext;
                    double nextY = ryCos * sinNext + (rx * sinTheta * cosNext + centerY);
                    double nextDerivativeX = negativeRxCos * sinNext - rySin * cosNext;
                    double nextDerivativeY = cosNext * ryCos + sinNext * negativeRxSin;
                    double delta = nextAngle - angle;
                    double tan = Math.tan(delta / 2.0);
                    double sinDelta = Math.sin(delta);
                    // Distance of each control point along its tangent for a cubic that
                    // approximates an arc of delta radians; for delta = π/4 it is about 0.265.
                    double alpha = (Math.sqrt(tan * 3.0 * tan + 4.0) - 1.0) * sinDelta / 3.0;
                    path.rLineTo(0.0F, 0.0F);
                    // The first control point leaves the current point along the start tangent,
                    // and the second approaches the end point against the end tangent, both scaled
                    // by alpha.
                    path.cubicTo((float) (derivativeX * alpha + currentX), (float) (derivativeY * alpha + currentY),
                            (float) (nextX - alpha * nextDerivativeX), (float) (nextY - alpha * nextDerivativeY),
                            (float) nextX, (float) nextY);
                    segment++;
                    // This segment's end point and tangent become the start of the next segment.
                    currentY = nextY;
                    angle = nextAngle;
                    derivativeY = nextDerivativeY;
                    derivativeX = nextDerivativeX;
                    currentX = nextX;
                }
            }
        }

        /**
         * Replays segments into path in order. Position, control point and subpath start are
         * copied into locals for each segment and written back to state at its end, so each
         * segment continues where the previous one stopped.
         */
        @Deprecated
        public static void toPath(PathSegment[] segments, Path path) {
            // current point, last control point and start of the current subpath
            float[] state = new float[6];
            // Starting as 'm' means a leading S, s, T or t finds no earlier curve and uses the
            // current point as its first control point.
            char previousCommand = 'm';
            for (PathSegment segment : segments) {
                char command = segment.command;
                float currentX = state[0];
                float currentY = state[1];
                float controlX = state[2];
                float controlY = state[3];
                float subpathStartX = state[4];
                float subpathStartY = state[5];
                int paramCount;
                // Number of values each repeat of the command consumes; M, L, T, their lowercase
                // forms and unrecognized letters take two.
                switch (command) {
                    case 'A':
                    case 'a':
                        paramCount = 7;
                        break;
                    case 'C':
                    case 'c':
                        paramCount = 6;
                        break;
                    case 'H':
                    case 'V':
                    case 'h':
                    case 'v':
                        paramCount = 1;
                        break;
                    case 'Q':
                    case 'S':
                    case 'q':
                    case 's':
                        paramCount = 4;
                        break;
                    case 'Z':
                    case 'z':
                        // Closing returns to the subpath start and resets the control point there;
                        // when params is empty, the loop below does not run.
                        path.close();
                        path.moveTo(subpathStartX, subpathStartY);
                        currentX = subpathStartX;
                        controlX = currentX;
                        currentY = subpathStartY;
                        controlY = currentY;
                        // falls through to the default parameter count
                    default:
                        paramCount = 2;
                        break;
                }
                float[] params = segment.params;
                // Each group of paramCount values is one repeat of the command.
                for (int k = 0; k < params.length; k += paramCount) {
                    switch (command) {
                        case 'A':
                            // The values are rx, ry, x-axis rotation, large-arc flag, sweep flag,
                            // end x and end y; any non-zero number counts as a true flag.
                            arcToCubics(path, currentX, currentY, params[k + 5], params[k + 6], params[k],
                                    params[k + 1], params[k + 2], params[k + 3] != 0.0F, params[k + 4] != 0.0F);
                            controlX = params[k + 5];
                            currentY = params[k + 6];
                            controlY = currentY;
                            currentX = controlX;
                            break;
                        case 'C':
                            path.cubicTo(params[k], params[k + 1], params[k + 2], params[k + 3], params[k + 4],
                                    params[k + 5]);
                            currentX = params[k + 4];
                            currentY = params[k + 5];
                            // The second control point is kept so that a following S or s can
                            // reflect it.
                            controlX = params[k + 2];
                            controlY = params[k + 3];
                            break;
                        case 'H':
                            path.lineTo(params[k], currentY);
                            currentX = params[k];
                            break;
                        case 'Q':
                            path.quadTo(params[k], params[k + 1], params[k + 2], params[k + 3]);
                            controlX = params[k];
                            controlY = params[k + 1];
                            currentX = params[k + 2];
                            currentY = params[k + 3];
                            break;
                        case 'V':
                            path.lineTo(currentX, params[k]);
                            currentY = params[k];
                            break;
                        case 'a': {
                            // Relative arc endpoints are offsets from the current point, but
                            // arcToCubics needs absolute ones.
                            float endX = params[k + 5] + currentX;
                            float endY = params[k + 6] + currentY;
                            arcToCubics(path, currentX, currentY, endX, endY, params[k], params[k + 1], params[k + 2],
                                    params[k + 3] != 0.0F, params[k + 4] != 0.0F);
                            currentX += params[k + 5];
                            currentY += params[k + 6];
                            controlX = currentX;
                            controlY = currentY;
                            break;
                        }
                        case 'c':
                            path.rCubicTo(params[k], params[k + 1], params[k + 2], params[k + 3], params[k + 4],
                                    params[k + 5]);
                            // Relative offsets are turned into absolute coordinates before
                            // storing, as in the other branches.
                            controlX = params[k + 2] + currentX;
                            controlY = currentY + params[k + 3];
                            currentX += params[k + 4];
                            currentY += params[k + 5];
                            break;
                        case 'h':
                            path.rLineTo(params[k], 0.0F);
                            currentX += params[k];
                            break;
                        case 'q':
                            path.rQuadTo(params[k], params[k + 1], params[k + 2], params[k + 3]);
                            controlX = params[k] + currentX;
                            controlY = currentY + params[k + 1];
                            currentX += params[k + 2];
                            currentY += params[k + 3];
                            break;
                        case 'v':
                            path.rLineTo(0.0F, params[k]);
                            currentY += params[k];
                            break;
                        case 'L':
                            path.lineTo(params[k], params[k + 1]);
                            currentX = params[k];
                            currentY = params[k + 1];
                            break;
                        case 'M':
                            currentX = params[k];
                            currentY = params[k + 1];
                            // Only the first pair of an M starts a subpath, and later pairs draw
                            // lines; for example, M 0 0 10 0 moves to (0, 0) and then draws a line
                            // to (10, 0).
                            if (k > 0) {
                                path.lineTo(currentX, currentY);
                            } else {
                                path.moveTo(currentX, currentY);
                                subpathStartX = currentX;
                                subpathStartY = currentY;
                            }
                            break;
                        case 'S':
                            // After a cubic, the first control point is the previous second
                            // control point reflected about the current point; for example,
                            // current (10, 10) with control (6, 8) gives (14, 12). Otherwise the
                            // current point itself is used.
                            if (previousCommand == 'c' || previousCommand == 's' || previousCommand == 'C'
                                    || previousCommand == 'S') {
                                currentX = currentX * 2.0F - controlX;
                                currentY = currentY * 2.0F - controlY;
                            }
                            path.cubicTo(currentX, currentY, params[k], params[k + 1], params[k + 2], params[k + 3]);
                            controlX = params[k];
                            controlY = params[k + 1];
                            currentX = params[k + 2];
                            currentY = params[k + 3];
                            break;
                        case 'T':
                            if (previousCommand == 'q' || previousCommand == 't' || previousCommand == 'Q'
                                    || previousCommand == 'T') {
                                currentX = currentX * 2.0F - controlX;
                                currentY = currentY * 2.0F - controlY;
                            }
                            path.quadTo(currentX, currentY, params[k], params[k + 1]);
                            // The control point used here is stored so that a following T can
                            // reflect it in turn.
                            controlY = currentY;
                            currentY = params[k + 1];
                            controlX = currentX;
                            currentX = params[k];
                            break;
                        case 'l':
                            path.rLineTo(params[k], params[k + 1]);
                            currentX += params[k];
                            currentY += params[k + 1];
                            break;
                        case 'm': {
                            float dx = params[k];
                            currentX += dx;
                            float dy = params[k + 1];
                            currentY += dy;
                            // The first pair moves and records the subpath start; later pairs draw
                            // relative lines.
                            if (k <= 0) {
                                path.rMoveTo(dx, dy);
                                subpathStartX = currentX;
                                subpathStartY = currentY;
                            } else {
                                path.rLineTo(dx, dy);
                            }
                            break;
                        }
                        case 's': {
                            float reflectX;
                            float reflectY;
                            // Relative form of the reflection: the offset is current minus
                            // control, so current (10, 10) with control (6, 8) gives (4, 2) from
                            // the current point.
                            if (previousCommand != 'c' && previousCommand != 's' && previousCommand != 'C'
                                    && previousCommand != 'S') {
                                reflectX = 0.0F;
                                reflectY = 0.0F;
                            } else {
                                reflectY = currentY - controlY;
                                reflectX = currentX - controlX;
                            }
                            path.rCubicTo(reflectX, reflectY, params[k], params[k + 1], params[k + 2], params[k + 3]);
                            controlX = params[k] + currentX;
                            controlY = currentY + params[k + 1];
                            currentX += params[k + 2];
                            currentY += params[k + 3];
                            break;
                        }
                        case 't': {
                            float reflectX;
                            float reflectY;
                            if (previousCommand != 'q' && previousCommand != 't' && previousCommand != 'Q'
                                    && previousCommand != 'T') {
                                reflectY = 0.0F;
                                reflectX = 0.0F;
                            } else {
                                reflectX = currentX - controlX;
                                reflectY = currentY - controlY;
                            }
                            path.rQuadTo(reflectX, reflectY, params[k], params[k + 1]);
                            // Stored as an absolute point: the current point plus the reflected
                            // offset.
                            controlY = currentY + reflectY;
                            controlX = reflectX + currentX;
                            currentX += params[k];
                            currentY += params[k + 1];
                            break;
                        }
                        // Unrecognized letters draw nothing but still become previousCommand.
                        default:
                            break;
                    }
                    // Updated after each repeat, so a second s or t group in the same segment
                    // reflects the control point of the first group.
                    previousCommand = command;
                }
                // Written back so the next segment starts from this segment's end point, control
                // point and subpath start.
                state[0] = currentX;
                state[1] = currentY;
                state[2] = controlX;
                state[3] = controlY;
                state[4] = subpathStartX;
                state[5] = subpathStartY;
                previousCommand = segment.command;
            }
        }
    }
}
