package com.cymerex.vlasaosa.p50_pasacalle;

/**
 * Implements the arithmetics functions for the automatic mode.
 */

public class AutomaticModeFunctions {

    /*
     * Calculate the future position of an obstacle (easy mode) in a given time.
     */
    public static int calculateFuturePosObstacleEasy(Integer time, ObstacleBall ball) {
        // Moves the ball back and forth between getMinX and getMaxX. A direction of 1 is right and
        // any other value counts as left. Example: minX 0, maxX 100, x 80, moving right, speed 5,
        // time 10 gives a distance of 50. That is 20 to the wall and 30 back, so the result is 70.
        int direction = ball.getDirection();
        int ballAreaLimit = ball.getMaxX() - ball.getMinX();
        // time is unboxed here, so null throws. The product must fit in an int before the modulo
        // is applied.
        int distance = ball.getSpeed() * time;

        // getMaxX must be greater than getMinX, otherwise the modulo by zero throws
        // ArithmeticException.
        distance = distance % (ballAreaLimit * 2); // Only the part beyond the complete round-trips matters.
        int limitDirection = (direction == 1)? ball.getMaxX() - ball.getX() : ball.getX() - ball.getMinX();

        // Landing exactly on the wall (distance equal to limitDirection) does not reverse the
        // direction.
        if (distance > limitDirection) {
            distance -= limitDirection;
            direction = -direction; // -1 = left and 1 = right.

            // After the modulo there can be at most two bounces, and what is left is then smaller
            // than the area width.
            if (distance > ballAreaLimit) {
                distance -= ballAreaLimit;
                direction = -direction;
            }
            return (direction == 1)? ball.getMinX() + distance : ball.getMaxX() - distance;
        }

        return ball.getX() + direction * distance;
    }

    /*
     * Calculate the future position of an obstacle (medium mode) in a given time.
     */
    public static int calculateFuturePosObstacleMedium(Integer time, ObstacleBlock block) {
        // Same bouncing rule and example as the easy version, applied to a block.
        int direction = block.getDirection();
        int limit = block.getMaxX() - block.getMinX();
        int distance = block.getSpeed() * time;

        distance = distance % (limit * 2);
        int limitDirection = (direction == 1)? block.getMaxX() - block.getX() : block.getX() - block.getMinX();

        if (distance > limitDirection) {
            distance -= limitDirection;
            direction = -direction;

            if (distance > limit) {
                distance -= limit;
                direction = -direction;
            }
            return (direction == 1)? block.getMinX() + distance : block.getMaxX() - distance;
        }

        return block.getX() + direction * distance;
    }

    /*
     * Calculate the future position of an obstacle (hard mode) in a given time.
     */
    public static int calculateFuturePosObstacleHard(Integer time, ObstacleWall wall) {
        // Same bouncing rule and example as the easy version, applied to a wall.
        int direction = wall.getDirection();
        int limit = wall.getMaxX() - wall.getMinX();
        int distance = wall.getSpeed() * time;

        distance = distance % (limit * 2);
        int limitDirection = (direction == 1)? wall.getMaxX() - wall.getX() : wall.getX() - wall.getMinX();

        if (distance > limitDirection) {
            distance -= limitDirection;
            direction = -direction;

            if (distance > limit) {
                distance -= limit;
                direction = -direction;
            }
            return (direction == 1)? wall.getMinX() + distance : wall.getMaxX() - distance;
        }

        return wall.getX() + direction * distance;
    }

    /*
     * Function to detect the available moment to jump for easy level. Both positions must be
     * outside the hole and on the same side of it.
     */
    public static boolean isTheMomentEasy(int obsA, int obsB, int hole_minX, int hole_maxX) {
        // Positions equal to hole_minX or hole_maxX count as inside the hole. The first two
        // conditions are implied by the third, so the result matches isTheMomentV2.
        return (obsA < hole_minX || obsA > hole_maxX) && (obsB < hole_minX || obsB > hole_maxX) && (obsA < hole_minX && obsB < hole_minX || obsA > hole_maxX && obsB > hole_maxX);
    }

    /*
     * Function to detect the available moment to jump for medium level. Both positions must be
     * outside the hole and on the same side of it.
     */
    public static boolean isTheMomentMedium(int obsA, int obsB, int hole_minX, int hole_maxX) {
        // Edge positions count as inside. The result matches isTheMomentV2, as in the easy
        // version.
        return (obsA < hole_minX || obsA > hole_maxX) && (obsB < hole_minX || obsB > hole_maxX) && (obsA < hole_minX && obsB < hole_minX || obsA > hole_maxX && obsB > hole_maxX);
    }

    /*
     * Function to complete the boolean operation of moment available. Both positions on the same side of the hole.
     */
    public static boolean isTheMomentV2(int obsA, int obsB, int hole_minX, int hole_maxX) {
        return (obsA < hole_minX && obsB < hole_minX) || (obsA > hole_maxX && obsB > hole_maxX);
    }
}
