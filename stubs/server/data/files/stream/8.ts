#STANDIN-STREAM
width=1280
height=720
duration=0
